/*
 * Plain mutable record of one junk entry: its type, name, sub-paths, total size and file count.
 */
package com.lorvono;

import com.melrevik.libclean.ITEMTYPE;

import java.util.ArrayList;

public class JunkItemInfo {
	public ITEMTYPE itemType; //垃圾类型
	public String name; //名字
	public ArrayList<String> subPaths;
	public long totalSize;
	public int fileCount; //文件数量
}
