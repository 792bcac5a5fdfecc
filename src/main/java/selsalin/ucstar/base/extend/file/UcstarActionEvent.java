/*
 * Immutable event carrying a source object and an action name. DefaultUcstarFileUtilsImpl passes
 * the UcstarFile as source and one of the two constants below as action.
 */
package selsalin.ucstar.base.extend.file;

/**
 * 文件传输事件
 */
public class UcstarActionEvent {
	/**
	 * Listeners can compare the action with these constants to tell the outcomes apart.
	 */
	public static final String ACTION_SUCCESS = "success";
	public static final String ACTION_FAILED = "failed";
	//	事件来源(传输的文件对象)
	private Object source;
	//	事件名
	private String action;

	public UcstarActionEvent(Object _source, String _action) {
		source = _source;
		action = _action;
	}

	public Object getSource() {
		return source;
	}

	public String getAction() {
		return action;
	}
}
