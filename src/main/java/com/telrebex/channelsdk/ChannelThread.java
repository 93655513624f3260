/*
 * Worker loop that peeks the queue head, encodes its JSON with Des3 and posts it. On success it
 * dequeues the record and, for payflag 1, records activation in preferences. It keeps looping
 * while the running flag is set.
 */
package com.telrebex.channelsdk;

public class ChannelThread extends Thread {

	private boolean isRuning = false;
	
	public void run() {
		while(isRuning()) {
			try {
				ChannelData data = ChannelDateList.getInstance().getNode();
				if(data!=null) {
					String strencode = Des3.encode(zyt.getString(5),data.getJsonString());
					boolean ret = RequestService.postRequest(zyt.getString(3)+zyt.getString(1),strencode.getBytes());
					if(ret) {
						if(data.getPayflag() == 1) ChannelAgent.saveActivated(true);
						ChannelDateList.getInstance().remove();
					}
				}
			} catch(Exception e) {
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	public boolean isRuning() {
		return isRuning;
	}
	public void setRuning(boolean isRuning) {
		this.isRuning = isRuning;
	}

	

}
