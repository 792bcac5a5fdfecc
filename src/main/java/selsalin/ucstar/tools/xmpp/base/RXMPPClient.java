/*
 * Holds one user's connection settings, login flags and extra server-supplied values for the login
 * code. The socket client and this object point to each other: setSocClient hands this object back
 * to the socket through setUc. Code holding the socket can then read the credentials from it, as
 * the login flow does through getUc. logout clears both login flags before it closes the socket,
 * so the flags read as logged out even while the socket closes.
 */
package selsalin.ucstar.tools.xmpp.base;

import java.util.HashMap;
import java.util.Map;

import selsalin.ucstar.tools.xmpp.socket.RXMPPSocketClient;
import selsalin.ucstar.utils.UcstarConstants;

/**
 * 代表用户的节点，存放用户登录的状态与信息
 * 
 */
public class RXMPPClient {
	private String username;
	private String serverip = "127.0.0.1";
	private int port = 5200;
	private String password;
	private String serverdomain;
	/**
	 * Read by the login flow right after connecting; if already true there, login is treated as
	 * done without sending a login packet.
	 */
	private boolean isStreamAuthed = false;
	private String version = "";
	/**
	 * Not set by the constructor, so a reused client keeps whatever resource it had.
	 */
	private String resource = UcstarConstants.LOGIN_RESOURCE;
	private boolean islogined = false;
	private boolean presenced = false;
	private RXMPPSocketClient socClient;
	
	private String streamid;
	
	/**
	 * Filled from the login reply under the keys urlsyncmsg, urlsynchead and streamid.
	 */
	private Map<String,String> extdata=new HashMap<String, String>();
	
	public RXMPPClient(String _username, String _password, String _serverip,
			int _port, RXMPPSocketClient _soc) {
		username = _username;
		serverip = _serverip;
		password = _password;
		port = _port;
		isStreamAuthed = false;
		setSocClient(_soc);
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

    /**
     * For example, username "u1" with domain "d" gives "u1@d". If either part is null, the result
     * is an empty string rather than null.
     */
    public String getUserJid(){
    	if(username!=null && serverdomain!=null){
    		return username + "@" + serverdomain;
    	}else{
    		return "";
    	}
    }
	
	public String getServerip() {
		return serverip;
	}

	public void setServerip(String serverip) {
		this.serverip = serverip;
	}

	public String getServerdomain() {
		return serverdomain;
	}

	public void setServerdomain(String serverdomain) {
		this.serverdomain = serverdomain;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public boolean isIslogined() {
		return islogined;
	}

	public void setIslogined(boolean islogined) {
		this.islogined = islogined;
	}

	public RXMPPSocketClient getSocClient() {
		return socClient;
	}

	/**
	 * The back-link is set only for a non-null socket; passing null just clears the reference.
	 */
	public void setSocClient(RXMPPSocketClient socClient) {
		this.socClient = socClient;
		if(this.socClient!=null){
			this.socClient.setUc(this);	
		}	
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * The socket is closed only when one is attached; the flags are cleared either way.
	 */
	public void logout() {
		this.islogined = false;
		isStreamAuthed = false;
		if (socClient != null) {
			this.socClient.closeSocket(true);
		}

	}

	public boolean isPresenced() {
		return presenced;
	}

	public void setPresenced(boolean presenced) {
		this.presenced = presenced;
	}

	public String getStreamid() {
		return streamid;
	}

	public void setStreamid(String streamid) {
		this.streamid = streamid;
	}
	
	public void setIsStreamAuthed(boolean authed) {
		isStreamAuthed = authed;
	}
	
	public boolean isStreanAuthed(){
		return isStreamAuthed;
	}
	
	public String getExtData(String _key){
		return this.extdata.get(_key);
	}

	/**
	 * A null key or value is dropped without notice, so getExtData gives null both for absent keys
	 * and for values never stored.
	 */
	public void putExtData(String _key,String _value){
		if(_key!=null && _value!=null){
		    extdata.put(_key,_value);
		}
	}
}
