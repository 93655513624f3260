/*
 * Process-wide FIFO queue of ChannelData records, guarded by the instance lock. Producers append
 * with addNode. ChannelThread peeks with getNode and calls remove only after a successful post, so
 * a record stays at the head until it is sent.
 */
package com.telrebex.channelsdk;

import java.util.LinkedList;

public class ChannelDateList {
	private static ChannelDateList instance = new ChannelDateList();
    public static ChannelDateList getInstance() {
    	return instance;
    }
	public static void setInstance(ChannelDateList instance) {
		ChannelDateList.instance = instance;
	}
	LinkedList<ChannelData> data = new LinkedList<ChannelData>(); 
	public synchronized void addNode(ChannelData object) {
		data.add(object);
	}
	
	public synchronized void addNode(int index,ChannelData object) {
		data.add(index,object);
	}
	
	public synchronized ChannelData getNode() {
		// Peeks without removing and returns null when the queue is empty.
		return data.size()==0?null:data.get(0);                  
	}
	
	public synchronized void remove() {
		if(data.size() > 0) {
			data.remove(0);
		}
	}
	
	public synchronized void clear() {
		data.clear();
	}
	
}
