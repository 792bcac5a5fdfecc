/*
 * Keeps the local database copy of groups and their members in step with the XMPP server. Reads go
 * first to the local DAO through UCDaoServiceFactory. When local data is missing, they fall back
 * to the server through UCXmppServiceFactory and store what it returns before answering. Adding or
 * removing a member calls the server first and touches local tables only when the server reports
 * success. Create, delete, leave and rename build a raw iq string, send it and wait for the reply
 * through RXMPPClientManager, and scan that reply with SAX for an error element. Local tables are
 * updated only when no error element was found.
 */
package selsalin.ucstar.biz.manager;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import selsalin.ucstar.base.extend.xml.XMLUtils;
import selsalin.ucstar.biz.dao.service.UCDaoServiceFactory;
import selsalin.ucstar.biz.exception.UcstarClientException;
import selsalin.ucstar.biz.pojo.UcstarBindGroup;
import selsalin.ucstar.biz.pojo.UcstarBindGroupUser;
import selsalin.ucstar.biz.pojo.UcstarUser;
import selsalin.ucstar.biz.xmpp.service.UCXmppServiceFactory;
import selsalin.ucstar.log4j.Logger;
import selsalin.ucstar.tools.xmpp.base.RXMPPClientManager;
import selsalin.ucstar.tools.xmpp.socket.RXMPPPacket;
import selsalin.ucstar.utils.UcstarGlobals;

public class UcstarBindGroupManager {
	
	//单例实例
	private static volatile UcstarBindGroupManager instance = null;
	//日志
	private static   Logger log = Logger.getLogger(UcstarBindGroupManager.class); 
	//xmpp接口实例工厂类
	private UCXmppServiceFactory xmppServiceFactory;
	//数据接口实例工厂类
	private UCDaoServiceFactory daoServiceFactory;
	//是否初始化过群组
	private boolean isinitbindgroup = false;
	
	/**
	 * Takes the two factory singletons once; every later call goes through these references to
	 * reach the current XMPP and DAO services.
	 */
	private UcstarBindGroupManager(){
		xmppServiceFactory = UCXmppServiceFactory.getInstance();
		daoServiceFactory = UCDaoServiceFactory.getInstance();
		_init();
	}
	
	private void _init(){
		
	}
	
	public static  UcstarBindGroupManager getInstance(){
		if(instance == null){//第一次检验
			synchronized (UcstarBindGroupManager.class) { //强行加同步锁
		        if(instance == null) { //第二次检验
		            instance = new UcstarBindGroupManager(); 
		        } 
		    }
		}
		return instance;
	}
	
	/**
	 * 初始化群组数据
	 * **/
	public void initBindGroup(){
		// The flag is per instance and there is one instance, so local group data is cleared at
		// most once for the life of the manager.
		if(!isinitbindgroup){
			this.deleteAll();
			isinitbindgroup = true;
		}
	}
	
	/**
	 * 根据父ID获取群组列表,pid=0查询所有
	 * */
	public List<UcstarBindGroup> getBindGroupList(String _pid){
		List<UcstarBindGroup> bgList =  daoServiceFactory.getBindGroupService().getBindGroupsByPid(_pid);
		// The server is asked only when the local query finds nothing. The lock below is on the
		// interned pid, so every caller passing an equal pid string shares one monitor. A null pid
		// fails at intern.
		if(bgList == null || bgList.size()<=0){
			//多个线程获取同一个值
			synchronized (_pid.intern()) {
				if(bgList == null || bgList.size()<=0){
					// Fetches every group, not just those under this pid. The whole list is stored
					// and then filtered by the local query. A null reply returns null and stores
					// nothing.
					List<UcstarBindGroup> allGroups = xmppServiceFactory.getBindGroupService().getBindGroupList();
					if(allGroups == null){
						return null;
					}
					daoServiceFactory.getBindGroupService().insertIntoBindGroups(allGroups);
					// Re-reads locally so the answer has the same form as a cache hit, even though
					// the whole server list was just inserted.
					bgList = daoServiceFactory.getBindGroupService().getBindGroupsByPid(_pid);
				}
			}
		}
		return bgList;
	}
	
	/***
	 * 从服务器获取所有群组
	 * ***/
	public List<UcstarBindGroup> getAllBindGroupsFromServer(){
		return xmppServiceFactory.getBindGroupService().getBindGroupList();
	}
	
	
	public List<UcstarBindGroup> getBindGroupListCache(String _pid){
		return daoServiceFactory.getBindGroupService().getBindGroupsByPid(_pid);
	}
	
	
	/**
	 * 根据群组ID获取群组对应的数据
	 * **/
	public UcstarBindGroup getBindGroupByCache(String _bgid){
		return daoServiceFactory.getBindGroupService().getBindGroup(_bgid);
	}
	
	
	/**
	 * 获取我的同事群组
	 * **/
	public UcstarBindGroup getMycontactsBindGroup(String _username){
		// Builds the group id from the user name, for example u1 gives u1_mycontactgroup.
		String bgid = _username+"_mycontactgroup";
		UcstarBindGroup bg = this.getBindGroupByCache(bgid);
		if(bg == null){
			// On a cache miss, loads the user's own group list from the server, stores it, then
			// looks up the id again. The result is still null if the server list lacks that id.
			List<UcstarBindGroup> allGroups = xmppServiceFactory.getBindGroupService().getMybindgroupList();
			if(allGroups == null){
				bg = null;
			}else{
				daoServiceFactory.getBindGroupService().insertIntoBindGroups(allGroups);	
				bg = this.getBindGroupByCache(bgid);
			}
		}
		return bg;
	}
	
	/**
	 * 添加群组用户
	 * */
	public boolean addBindGroupUser(String _bgid,String _username){
		// The server is asked first; a false result leaves local tables unchanged.
		boolean flag = xmppServiceFactory.getBindGroupService().addUser(_bgid, _username);
		if(flag){//超作成功
			// The local member row is written only when the user can be resolved through
			// UcstarDepartManager. Otherwise the server change succeeds but nothing is cached
			// locally.
			UcstarUser theUser = UcstarDepartManager.getInstance().getUserByUsername(_username);
			if(theUser != null){
				List<UcstarUser> userList = new ArrayList<UcstarUser>();
				userList.add(theUser);
				daoServiceFactory.getBindGroupService().insertIntoBindGroupUserObjs(_bgid, userList);
			}
		}
		return flag;
	}
	
	
	/**
	 * 删除群组用户
	 * */
	public boolean deleteBindGroupUser(String _bgid,String _username){
		boolean flag = xmppServiceFactory.getBindGroupService().deleteUser(_bgid, _username);
		if(flag){//超作成功
			// Runs only after the server confirms, so local data never loses a member the server
			// still has.
			daoServiceFactory.getBindGroupService().deleteBindGroupUser(_bgid, _username);
		}
		return flag;
	}
	
	
	/**
	 * 获取群组用户
	 * */
	public List<UcstarBindGroupUser> getBindGroupUser(String _bgid){
		List<UcstarBindGroupUser> bgList =daoServiceFactory.getBindGroupService().getBindGroupUserRelas(_bgid);
		// On a cache hit, each stored relation gets its full user object from the local user
		// table. Relations whose user is not found keep no user.
		if(bgList != null && bgList.size()>0){//数据中有数据，就不从服务器里面获取了,从数据库获取当前用户的Ucstaruser
			for(UcstarBindGroupUser bgUser :bgList){
				UcstarUser user = daoServiceFactory.getUserService().getUserByUsername(bgUser.getUsername());
				if(user != null){
					bgUser.setUser(user);
				}
			}
		}else{
			//多个线程获取同一个值
			synchronized (_bgid) {
				// Reached only when local data is empty. The lock is on the group id object passed
				// in, so only callers sharing that exact object are serialised.
				if(bgList == null || bgList.size()<=0){
					// A null server reply returns null without caching; otherwise the returned
					// list itself is what this method gives back.
					bgList = xmppServiceFactory.getBindGroupService().getBindGroupUserList(_bgid);
					if(bgList == null){
						return null;
					}
					daoServiceFactory.getBindGroupService().insertIntoBindGroupUsers(_bgid, bgList);
					// Collects only the relations that came with a user object, so the user table
					// is updated just for those.
					List<UcstarUser> ucstarUserList = new ArrayList<UcstarUser>();
					for(UcstarBindGroupUser bgUser :bgList){
						if(bgUser.getUser() != null){
							ucstarUserList.add(bgUser.getUser());
						}
					}
					daoServiceFactory.getUserService().insertIntoUsersAndCheck(ucstarUserList);
				}
			}
		}
		return bgList;
	}
	
	/**
	 * 清除所有数据
	 * **/
	public void deleteAll(){
		daoServiceFactory.getBindGroupService().deleteAll();
	}
	
	
	/**
	 * 通过ID加载群组的全路径名称,最多向上查找20层
	 * @param _id 群组的id
	 * ***/
	public String getBindGroupPathName(String _id){
		// Starts from the root slash and prepends one segment per ancestor. For example, group c
		// named C with pid b, and b named B with pid 0, gives /C/ and then /B/C/; the walk then
		// stops at 0.
		String path = "/";
		String theid = _id;
		// At most 20 levels are prepended, which also ends the walk if the pid chain loops back on
		// itself.
		for(int i=0;i<20;i++){
			// A null id, the id 0 in any case, or an id missing from local data ends the walk; an
			// unknown starting id returns just the slash.
			if(theid == null || "0".equalsIgnoreCase(theid)){
				break;
			}
			UcstarBindGroup bgobj = daoServiceFactory.getBindGroupService().getBindGroup(theid);
			if(bgobj == null){
				break;
			}else{
				path = "/"+bgobj.getName()+path;
				theid = bgobj.getPid();
			}
		}
		return path;
	}

	/***
	 * 添加群组
	 * @param _bgid 这个群组的id,传自己定义的
	 * @param _name 群组名称
	 * ***/
	public boolean createBindGroup(String _bgid,String _name){
		boolean flag = true;
		// Each request gets a fresh packet id from UcstarGlobals. sendSyncPacket blocks until the
		// reply arrives or throws UcstarClientException, which is logged and turned into false.
		String packetid = UcstarGlobals.getDefPacketId();
		String bgscript = genenrateAddBindGroupScript(packetid, _bgid, _name);
		RXMPPPacket resPac = null;
		try{
			resPac =  RXMPPClientManager.getInstance().sendSyncPacket(bgscript);
		}catch(UcstarClientException e){
			log.error("", e);
			return false;
		}	
		log.debug("收到添加群组返回结果:"+resPac);
		final StringBuffer str = new StringBuffer();
		//解析的handler类
		XMLUtils.anyseXmlByStringUseSax(resPac.toXmlString(), new DefaultHandler(){
			 @Override
			//开始解析元素时触发
			 public void startElement(String uri, String localName,
					 String qName, Attributes attributes) throws SAXException {
				 if("error".equalsIgnoreCase(qName)){
					 str.append("error");
				 }
			 }
			
			 @Override
			 public void endElement(String uri, String localName, String qName)
					 throws SAXException {
				 
			 }
			
			 @Override
			 public void characters(char[] ch, int start, int length)
					 throws SAXException {
			 }
		});
		//返回错误,但是不能返回
		if("error".equalsIgnoreCase(str.toString())){
			flag = false;
		}
		// On success, writes the new group with ismanager 2 locally, plus one member row with
		// creator 1 for the logged-in user. No server round trip is needed for the local copy.
		if(flag){//如果成功新建
			UcstarBindGroup bg = new UcstarBindGroup();
			bg.setId(_bgid);
			bg.setName(_name);
			bg.setIsmanager(2);
			UcstarBindGroupUser bgUser = new UcstarBindGroupUser();
			bgUser.setBindgroupid(_bgid);
			bgUser.setCreator(1);
			bgUser.setUsername(RXMPPClientManager.getInstance().getLoginUsername());
			List<UcstarBindGroupUser> bgUsers = new ArrayList<UcstarBindGroupUser>();
			bgUsers.add(bgUser);
			UCDaoServiceFactory.getInstance().getBindGroupService().insertIntoBindGroup(bg);
			UCDaoServiceFactory.getInstance().getBindGroupService().insertIntoBindGroupUsers(_bgid, bgUsers);
		}
		return flag;
	}
	
	/**
	 * 删除群组 只能删除自己管理的
	 * @param _bgid 群组号
	 * **/
	public boolean deleteMyManagerBindGroup(String _bgid){
		boolean result = false;
		boolean flag = true;
		String packetid = UcstarGlobals.getDefPacketId();
		// The delete request carries only the group id, type 0 and action delete. On success, the
		// group and all its member rows are removed locally.
		String bgscript = genenrateDelBindGroupScript(packetid, _bgid);
		RXMPPPacket resPac = null;
		try{
			resPac =  RXMPPClientManager.getInstance().sendSyncPacket(bgscript);
		}catch(UcstarClientException e){
			log.error("", e);
			return result;
		}	
		log.debug("收到删除群组返回结果:"+resPac);
		final StringBuffer str = new StringBuffer();
		//解析的handler类
		XMLUtils.anyseXmlByStringUseSax(resPac.toXmlString(), new DefaultHandler(){
			
			@Override
			//开始解析元素时触发
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				if("error".equalsIgnoreCase(qName)){
					str.append("error");
				}
			}
			
			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				
			}
			
			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
			}
		});
		//返回错误,但是不能返回
		if("error".equalsIgnoreCase(str.toString())){
			flag = false;
		}
		if(flag){//如果成功
			UCDaoServiceFactory.getInstance().getBindGroupService().deleteBindGroupAndUser(_bgid);
		}
		result = flag;
		return result;
	}
	

	/**
	 * 删除群组 只能退出别人管理的别人创建的群组
	 * @param _bgid 群组号
	 * @param _name 当前人的名字
	 * **/
	public boolean deleteMyJoinBindGroup(String _bgid,String _name){
		boolean result = false;
		boolean flag = true;
		// The leave request names a room id and the user's full address. For example, group g7 and
		// user u1 on domain d give group_g7 and u1@d.
		String bgroomid = "group_"+_bgid;
		String name = _name+"@"+RXMPPClientManager.getInstance().getServerdomain();
		String packetid = UcstarGlobals.getDefPacketId();
		String bgscript = genenrateDelJoinBindGroupScript(packetid, _bgid,bgroomid,name);
		RXMPPPacket resPac = null;
		try{
			resPac =  RXMPPClientManager.getInstance().sendSyncPacket(bgscript);
		}catch(UcstarClientException e){
			log.error("", e);
			return result;
		}	
		log.debug("收到退出群组返回结果:"+resPac);
		final StringBuffer str = new StringBuffer();
		//解析的handler类
		XMLUtils.anyseXmlByStringUseSax(resPac.toXmlString(), new DefaultHandler(){
			
			@Override
			//开始解析元素时触发
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				if("error".equalsIgnoreCase(qName)){
					str.append("error");
				}
			}
			
			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				
			}
			
			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
			}
		});
		//返回错误,但是不能返回
		if("error".equalsIgnoreCase(str.toString())){
			flag = false;
		}
		if(flag){//如果成功
			// The local member row is removed by the bare user name, not by the full address sent
			// to the server.
			UCDaoServiceFactory.getInstance().getBindGroupService().deleteJoinBindGroupUser(_bgid,_name);
		}
		result = flag;
		return result;
	}


	/**
	 * 编辑某个群组名称
	 * @param _bgid 群组号
	 * @param _bgname 群组名称
	 * **/
	public boolean editBindGroupName(String _bgid,String _bgname){
		boolean result = false;
		boolean flag = true;
		String packetid = UcstarGlobals.getDefPacketId();
		// Same send, scan and commit pattern as create; only the local group name is changed on
		// success.
		String bgscript = genenrateEditBindGroupScript(packetid, _bgid,_bgname);
		RXMPPPacket resPac = null;
		try{
			resPac =  RXMPPClientManager.getInstance().sendSyncPacket(bgscript);
		}catch(UcstarClientException e){
			log.error("", e);
			return result;
		}	
		log.debug("收到退出群组返回结果:"+resPac);
		final StringBuffer str = new StringBuffer();
		//解析的handler类
		XMLUtils.anyseXmlByStringUseSax(resPac.toXmlString(), new DefaultHandler(){			
			@Override
			//开始解析元素时触发
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				if("error".equalsIgnoreCase(qName)){
					str.append("error");
				}
			}
			
			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				
			}
			
			@Override
			public void characters(char[] ch, int start, int length)
					throws SAXException {
			}
		});
		//返回错误,但是不能返回
		if("error".equalsIgnoreCase(str.toString())){
			flag = false;
		}
		if(flag){//如果成功
			UCDaoServiceFactory.getInstance().getBindGroupService().editBindGroupName(_bgid,_bgname);
		}
		result = flag;
		return result;
	}
	
	
	/**
	 * 转义XML属性值中的特殊字符
	 * */
	private static String escapeXmlAttr(String _value){
		// Null passes through unchanged. Every caller checks for null before calling, except the
		// edit request's groupid attribute.
		if(_value == null){
			return null;
		}
		// The ampersand is replaced first so the entities added by later replacements are not
		// escaped again. For example, a quote followed by an ampersand becomes &quot;&amp;. Single
		// quotes are left alone because every attribute built here uses double quotes.
		return _value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	
	/**
	 * 生成添加群组
	 * */
	private String genenrateAddBindGroupScript(String _pacid, String _bgid,String _name){
		// The same group id goes on both the x element and the inner bindgroup element. The
		// optional attributes are left out when null, and the packet id is inserted without
		// escaping.
		String xmppstr =  "<iq id=\""+_pacid+"\" type=\"set\">";
		xmppstr += "<x xmlns=\"jabber:iq:bindgroup\"";
		if(_bgid != null ){
			xmppstr += " groupid=\""+escapeXmlAttr(_bgid)+"\"";
		}
		xmppstr += " action=\"add\"";
		xmppstr +=">";
		xmppstr += "<bindgroup ";
		if(_bgid != null ){
			xmppstr += " groupid=\""+escapeXmlAttr(_bgid)+"\"";
		}
		if(_name != null){
			xmppstr += " name=\""+escapeXmlAttr(_name)+"\"";
		}
		xmppstr +="/>";
		xmppstr += "</x></iq>";
		return xmppstr;
	}
	
	
	/**
	 * 生成删除群组的指令
	 * */
	private String genenrateDelBindGroupScript(String _pacid, String _bgid){
		// No child element is added; the group id, type 0 and the action on x are the whole
		// request.
		String xmppstr =  "<iq id=\""+_pacid+"\" type=\"set\">";
		xmppstr += "<x xmlns=\"jabber:iq:bindgroup\"";
		if(_bgid != null ){
			xmppstr += " groupid=\""+escapeXmlAttr(_bgid)+"\"";
		}
		xmppstr += " type=\"0\"";	
		xmppstr += " action=\"delete\"";
		xmppstr +=">";
		xmppstr += "</x></iq>";
		return xmppstr;
	}
	
	
	/**
	 * 生成退出群组的指令
	 * */
	private String genenrateDelJoinBindGroupScript(String _pacid, String _bgid,String _bgroomid,String _name){
		String xmppstr =  "<iq id=\""+_pacid+"\" type=\"set\">";
		xmppstr += "<x xmlns=\"jabber:iq:bindgroup\"";
		if(_bgid != null ){
			xmppstr += " groupid=\""+escapeXmlAttr(_bgid)+"\"";
		}
		xmppstr += " type=\"0\"";	
		if(_bgroomid != null ){
			xmppstr += " grouproomid=\""+escapeXmlAttr(_bgroomid)+"\"";
		}
		xmppstr +=">";
		// Here the action delete sits on the user element rather than on x, next to the member's
		// address.
		xmppstr += "<user ";
		if(_name != null ){
			xmppstr += " jid=\""+escapeXmlAttr(_name)+"\"";
		}
		xmppstr += " action=\"delete\"";
		xmppstr +="/>";
		xmppstr += "</x></iq>";
		return xmppstr;
	}

	
	
	/**
	 * 生成编辑群组名称的指令
	 * */
	private String genenrateEditBindGroupScript(String _pacid, String _bgid,String _bgname){
		String xmppstr =  "<iq id=\""+_pacid+"\" type=\"set\">";
		xmppstr += "<x xmlns=\"jabber:iq:bindgroup\"";
		if(_bgid != null ){
			xmppstr += " groupid=\""+escapeXmlAttr(_bgid)+"\"";
		}
		xmppstr += " type=\"0\"";	
		xmppstr += " action=\"update\"";
		xmppstr +=">";
		xmppstr += "<bindgroup ";
		if(_bgname != null){
			xmppstr += " name=\""+escapeXmlAttr(_bgname)+"\"";
		}
		// Added even when the id is null, in which case the concatenation writes the text null.
		// The description is always sent empty.
		xmppstr += " groupid=\""+escapeXmlAttr(_bgid)+"\"";
		xmppstr += " description=\"\"";
		xmppstr +="/>";
		xmppstr += "</x></iq>";
		return xmppstr;
	}
	
	
}
