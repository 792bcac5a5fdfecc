/*
 * Plain holder for one user's membership in a bind group: the group id, the user name, creator and
 * manager values that default to 0, and an optional attached User. toString joins the fields with
 * '|' after a fixed label, prints null for unset strings and ends with the User's own toString.
 */
package selsalin.ucstar.api.pojo;

public class BindGroupUser {
	private String		bindgroupid;
	private String		username;
	private int 		creator			= 0;
	private int 		manager			= 0;
	
    private User user;
    
	public String getBindgroupid() {
		return bindgroupid;
	}
	public void setBindgroupid(String bindgroupid) {
		this.bindgroupid = bindgroupid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public int getCreator() {
		return creator;
	}
	public void setCreator(int creator) {
		this.creator = creator;
	}
	public int getManager() {
		return manager;
	}
	public void setManager(int manager) {
		this.manager = manager;
	}
	
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	
	@Override
	public String toString() {
		String result  			= "";
		result 					= result + "群组用户:" + bindgroupid + "|";
		result 					= result + username + "|"; 
		result 					= result + creator  + "|";
		result 					= result + manager  + "|";
		result 					= result + user;
		return result;
	}
	

	
}
