/*
 * Holds one schedule item as public string fields with no checks, so any field may be null.
 * toString prints the fields in reverse of their declared order.
 */
package com.selderix.yikangdoctor.bean;

public class ItemDatas {
	public String Hours;
	public String Minutes;
	public String ItemName;
	public String CycleValue;
	public String CycleItem;
	public String CycleType;
	public String TemplateDetailID;

	@Override
	public String toString() {
		return "ItemDatas [TemplateDetailID=" + TemplateDetailID + ", CycleType=" + CycleType + ", CycleItem="
				+ CycleItem + ", CycleValue=" + CycleValue + ", ItemName=" + ItemName + ", Minutes=" + Minutes
				+ ", Hours=" + Hours + "]";
	}

}
