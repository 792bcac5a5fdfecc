/*
 * Prints level-tagged messages to standard output, filtered by one process-wide level. Each logger
 * instance carries only its name, which it uses for the message header. Every level check compares
 * the static CURRENT_LEVEL against the message's level, so setLoglevel changes filtering for all
 * loggers at once. A non-empty name always gets a newly built logger, recorded in logMap under
 * that name. A null or empty name gets the shared root logger.
 */
package selsalin.ucstar.log4j;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Logger {
	/**
	 * Filled by the constructor, so each getLogger call with a name overwrites the entry for that
	 * name.
	 */
	private static Map<String, Logger> logMap = new ConcurrentHashMap<String, Logger>();
	private static Logger rootLogger = new Logger("root"); 
	
	public static int LEVEL_ERROR=1;
	public static int LEVEL_WARN=2;
	public static int LEVEL_INFO=3;
	public static int LEVEL_DEBUG=4;
	/**
	 * Higher values let more through: at 4 every level prints, at 1 only errors, and at 0 or below
	 * nothing prints.
	 */
	public static int CURRENT_LEVEL=LEVEL_DEBUG;
	
	private String name="root";
	
	private Logger(String _name) {
		name=_name;
		logMap.put(_name, this);
	}
	
	public static Logger getLogger(String _name){
		if(_name!=null && _name.length()>0){
			return new Logger(_name);
		}else{
			
			return rootLogger;
		}
		
		
	}
	
	/**
	 * A null class gives a null name, which getLogger answers with the root logger.
	 */
	public static Logger getLogger(Class<?> clazz){
		String className = null;
		if (clazz != null) {
			className = clazz.getName();
		}
		
		return Logger.getLogger(className);
	}
	
	public  void error(String message){
		if(CURRENT_LEVEL>=LEVEL_ERROR){
			printMessage(LEVEL_ERROR,message);	
		}
	}
	
	public static void setLoglevel(int _level){
		CURRENT_LEVEL=_level;
	}
	
	private void printMessage(int _level,String message){
		printMessage(_level,message,null);
	}
	
	/**
	 * For example, level 3 on a logger named "a.B" prints "[INFO]a.B:" followed by the message. A
	 * level outside 1 to 4 gets the DEBUG tag. The stack trace goes to standard error, after the
	 * line.
	 */
	private void printMessage(int _level,String message,Exception e){
		String header=name;
		if(_level==LEVEL_ERROR){
			header="[ERROR]"+header+":";
		}else if(_level==LEVEL_DEBUG){
			header="[DEBUG]"+header+":";
		}else if(_level==LEVEL_INFO){
			header="[INFO]"+header+":";
		}else if(_level==LEVEL_WARN){
			header="[WARN]"+header+":";
		}else{
			header="[DEBUG]"+header+":";
		}
		
		
		System.out.println(header+message);
		
		if(e!=null){
			e.printStackTrace();
		}
	}
	
	public  void error(String message,Exception e){
		if(CURRENT_LEVEL>=LEVEL_ERROR){
			printMessage(LEVEL_ERROR,message,e);	
		}
	}

	
	public  void debug(String message){
		if(CURRENT_LEVEL>=LEVEL_DEBUG){
			printMessage(LEVEL_DEBUG,message);	
		}	
	}
	
	public  void info(String message){
		if(CURRENT_LEVEL>=LEVEL_INFO){
			printMessage(LEVEL_INFO,message);	
		}
	}
	
	public  void warn(String message){
		if(CURRENT_LEVEL>=LEVEL_WARN){
			printMessage(LEVEL_WARN,message);	
		}
	}
	
	public boolean isDebugEnabled(){
		return CURRENT_LEVEL>=LEVEL_DEBUG;
	}

}
