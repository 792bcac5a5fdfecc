/*
 * Pairs one bind group with the offline messages that belong to it, as a plain mutable holder; the
 * static msgOffBindGroups list has no initializer, so it is null until assigned.
 */
package com.fenrimex.finance.ucstar.pojo;

import java.util.List;

import selsalin.ucstar.api.pojo.BindGroup;
import selsalin.ucstar.api.pojo.MessageOff;

public class MsgOffBindGroup {
	private BindGroup bindGroup;
	private List<MessageOff> messgeOffLists;
	public BindGroup getBindGroup() {
		return bindGroup;
	}
	public void setBindGroup(BindGroup bindGroup) {
		this.bindGroup = bindGroup;
	}
	public List<MessageOff> getMessgeOffLists() {
		return messgeOffLists;
	}
	public void setMessgeOffLists(List<MessageOff> messgeOffLists) {
		this.messgeOffLists = messgeOffLists;
	}
	
	public static List<MsgOffBindGroup> msgOffBindGroups;
}
