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
	public void addNode(ChannelData object) {
		data.add(object);
	}
	
	public void addNode(int index,ChannelData object) {
		data.add(index,object);
	}
	
	public ChannelData getNode() {
		return data.size()==0?null:data.get(0);                  
	}
	
	public void remove() {
		if(data.size() > 0) {
			data.remove(0);
		}
	}
	
	public void clear() {
		data.clear();
	}
	
}
