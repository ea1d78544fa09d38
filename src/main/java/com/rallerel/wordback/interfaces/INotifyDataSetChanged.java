/*
 * NewWordAdapter sends code 1020 with the bean and its group and child positions.
 */
package com.rallerel.wordback.interfaces;

/**
 * A page that an adapter tells of its changes; what says which change it is.
 */
public interface INotifyDataSetChanged {

	void NotifyDataSetChanged(int what, Object value, int arg1, int arg2);
}
