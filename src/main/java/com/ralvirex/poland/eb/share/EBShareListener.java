/*
 * Single callback: implementers report, by row index, whether a message row is selected.
 */
package com.ralvirex.poland.eb.share;

/**
 * Tells whether the message row at an index is selected on the share screen.
 */
public interface EBShareListener {

	public boolean isMessageSelectedAtIndex(int index);
}
