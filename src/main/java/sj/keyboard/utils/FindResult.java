/*
 * Holds one marker found in text: start (inclusive) and end (exclusive) offsets, its inner value,
 * its full text and its name. getExpressUrl leaves url, title, icon and msgId unset.
 */
package sj.keyboard.utils;

public class FindResult {
	public int start;
	public int end;
	public String value;
	public String fullValue;
	public String name;
	public String url;
	public String title;
	public String icon;
	public Long msgId;

	@Override
	public String toString() {
		return "FindResult [start=" + start + ", end=" + end + ", value="
				+ value + ", fullValue=" + fullValue + ", name=" + name
				+ ", url=" + url + ", title=" + title + ", icon=" + icon
				+ ", msgId=" + msgId + "]";
	}

}
