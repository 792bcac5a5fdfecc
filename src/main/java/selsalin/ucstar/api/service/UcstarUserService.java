/*
 * Answers user directory and presence queries through UcstarDepartManager and
 * UcstarPresenceManager, converting business objects into API pojos. A single private converter
 * maps a UcstarUser to a User and is shared by the child-list, lookup and search methods.
 */
package selsalin.ucstar.api.service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import selsalin.ucstar.api.pojo.Depart;
import selsalin.ucstar.api.pojo.User;
import selsalin.ucstar.api.pojo.UserStatue;
import selsalin.ucstar.biz.manager.UcstarDepartManager;
import selsalin.ucstar.biz.manager.UcstarPresenceManager;
import selsalin.ucstar.biz.pojo.UcstarDepart;
import selsalin.ucstar.biz.pojo.UcstarPresence;
import selsalin.ucstar.biz.pojo.UcstarUser;
import selsalin.ucstar.log4j.Logger;

public class UcstarUserService {
	private static Logger log = Logger.getLogger(UcstarUserService.class);
	public UcstarUserService(){
		
	}
	
	/**
	 * Returns null when no presence is known; the presence's statue string must match a
	 * UserStatue.Statue constant name, or valueOf throws IllegalArgumentException.
	 */
	public UserStatue getUserStatue(String _username){
		UserStatue statue = null;
		UcstarPresence up = UcstarPresenceManager.getInstance().getUserPresence(_username);
		if (up != null){
			statue = new UserStatue(_username);
			statue.setShowstr(up.getShowstr());
			statue.setStatue(UserStatue.Statue.valueOf(up.getStatue()));
		}
		return statue;
	}
	
	/**
	 * Returns a raw list that mixes Depart and User objects in the manager's order; entries of any
	 * other type are dropped.
	 */
	public List getChild(String _deptid){
		List list = new ArrayList();
		List theRes = UcstarDepartManager.getInstance().getDepartAndUserList(_deptid);
		if(theRes ==null||theRes.size()<=0){
			return list;
		}
		Iterator it = theRes.iterator();
		while(it.hasNext()){
			Object obj = it.next();
			if(obj instanceof UcstarDepart){
				UcstarDepart objD = (UcstarDepart)obj;
				Depart d = new Depart();
				d.setId(objD.getId());
				d.setName(objD.getName());
				d.setPid(objD.getPid());
				d.setPriority(objD.getPriority());
				d.setType(objD.getType());
				list.add(d);
			}else if(obj instanceof UcstarUser){
				UcstarUser objU = (UcstarUser)obj;
				
				list.add(ucUserToApiUser(objU));
			}
		}
		return list;
	}
	
	/**
	 * A null input yields null, so callers of the lookup and search methods can receive null
	 * users.
	 */
	private User ucUserToApiUser(UcstarUser objU){
		User u = null;
		if(objU==null){
			u=null;
		}else{
			u = new User();
			u.setUsername(objU.getUsername());
			u.setEmail(objU.getEmail());
			u.setLabel(objU.getLabel());
			u.setMobile(objU.getMobile());
			u.setName(objU.getName());
			u.setPhone(objU.getPhone());
			u.setNick(objU.getNick());
			u.setMobile(objU.getMobile());
			u.setSex(objU.getSex());
			u.setPriority(objU.getPriority());
			u.setType(objU.getType());
		}
		return u;
	}
	
	/**
	 * Yields null when the manager finds no user for the name.
	 */
	public User getUserInfo(String _username){
		UcstarUser ucUser = UcstarDepartManager.getInstance().getUserByUsername(_username);
		return ucUserToApiUser(ucUser);
	}
	
	/**
	 * Returns the manager's boolean unchanged.
	 */
	public boolean updateUser(String _phone,String _mobile,String _email,String _label){
		return UcstarDepartManager.getInstance().updateUser(_phone,_mobile,_email,_label);
	}
	
	/**
	 * The start offset and page size pass straight to the manager; a null result becomes an empty
	 * list, and null entries become null elements.
	 */
	public List<User> searchUser(String _username,int _start,int _pagesize){
		List<UcstarUser> ucUsers = UcstarDepartManager.getInstance().searchUser(_username, _start, _pagesize);
		List<User> theUsers = new ArrayList<User>();
		if(ucUsers != null){
			for (UcstarUser ucUser:ucUsers){
				theUsers.add (ucUserToApiUser(ucUser));
			}
			return theUsers;
		}
		return theUsers;
	}
		
}
