/*
 * Maps a prop index to a name and price and queues a payflag 2 purchase record. Index 3, for
 * example, queues paymoney 6. Valid indices are 0 to 4.
 */
package com.telrebex.channelsdk;

public class PropData {

	public static void addPropData(int propIndex) {
		String prop[] = new String[]{
				"",
				"2元道具",
				"4元道具",
				"6元道具",
				"3元购买体力"};
		
		int Paymoney[] = new int[5];
		Paymoney[0] = 0;
		Paymoney[1] = 2;
		Paymoney[2] = 4;
		Paymoney[3] = 6;
		Paymoney[4] = 3;
		
		/*
		 * 游戏道具 
		 * */
		ChannelData buy = new ChannelData();
		buy.setPayflag(2);
		buy.setProp(prop[propIndex]);
		buy.setPaymoney(Paymoney[propIndex]);
		ChannelAgent.addChannelData(buy); 
	}

}
