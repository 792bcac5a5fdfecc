/*
 * Callback through which file transfers report their outcome as a UcstarActionEvent.
 */
package selsalin.ucstar.base.extend.file;

/**
 * 文件传输结果监听接口
 */
public interface IFileActionListener {

	public void actionPerformed(UcstarActionEvent ucevt);
}
