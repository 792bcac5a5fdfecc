/*
 * Exposes bind-group operations to API callers by delegating to the shared UcstarBindGroupManager
 * instance and copying its business objects into API pojos. Query methods build a fresh list and
 * return it empty, never null, when the manager has nothing. Mutating methods pass their arguments
 * straight through and return the manager's boolean unchanged. The class keeps no state of its own
 * beyond the logger, so instances are interchangeable.
 */
package selsalin.ucstar.api.service;

import java.util.ArrayList;
import java.util.List;

import selsalin.ucstar.api.pojo.BindGroup;
import selsalin.ucstar.api.pojo.BindGroupUser;
import selsalin.ucstar.api.pojo.User;
import selsalin.ucstar.biz.manager.UcstarBindGroupManager;
import selsalin.ucstar.biz.pojo.UcstarBindGroup;
import selsalin.ucstar.biz.pojo.UcstarBindGroupUser;
import selsalin.ucstar.biz.pojo.UcstarUser;
import selsalin.ucstar.log4j.Logger;

public class UcstarBindGroupService {

	private static Logger log = Logger.getLogger(UcstarBindGroupService.class);
	public UcstarBindGroupService(){
		
	}
	/**
	 * Copies six fields of each group into a new BindGroup, keeping the manager's order.
	 */
	public List<BindGroup> getBindGroups(){
		List<BindGroup> bgs = new ArrayList<BindGroup>();
		List<UcstarBindGroup> ucBgs = UcstarBindGroupManager.getInstance().getAllBindGroupsFromServer();
		// A null or empty result from the manager yields the empty list, so callers can iterate
		// without a null check.
		if(ucBgs == null || ucBgs.size() <= 0) return bgs;
		for(UcstarBindGroup ucbg : ucBgs){
			BindGroup bg = new BindGroup();
			bg.setId(ucbg.getId());
			bg.setName(ucbg.getName());
			bg.setPid(ucbg.getPid());
			bg.setIsmanager(ucbg.getIsmanager());
			bg.setDesc(ucbg.getDesc());
			bg.setType(ucbg.getType());
			bgs.add(bg);
		}
		return bgs;
	}
	/**
	 * Each member becomes a BindGroupUser carrying its membership fields plus a nested User built
	 * from the member's user record.
	 */
	public List<BindGroupUser> getBindGroupUsers(String _bgid){
		List<BindGroupUser> bgUsers = new ArrayList<BindGroupUser>();
		List<UcstarBindGroupUser> ucBgUsers = UcstarBindGroupManager.getInstance().getBindGroupUser(_bgid);
		if(ucBgUsers == null || ucBgUsers.size() <= 0) return bgUsers;
		for(UcstarBindGroupUser ucBgUser : ucBgUsers){
			BindGroupUser bgUser = new BindGroupUser();
			bgUser.setBindgroupid(ucBgUser.getBindgroupid());
			bgUser.setCreator(ucBgUser.getCreator());
			bgUser.setManager(ucBgUser.getManager());
			bgUser.setUsername(ucBgUser.getUsername());
			// The user record is copied field by field into a fresh User, so the API object shares
			// no reference with the business object.
			UcstarUser objU = ucBgUser.getUser();
			User u = new User();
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
			bgUser.setUser(u);
			bgUsers.add(bgUser);
		}
		return bgUsers;
	}
	/**
	 * Success or failure is exactly the manager's boolean; nothing is logged or retried here.
	 */
	public boolean createBindGroup(String _bgid,String _name){
		return UcstarBindGroupManager.getInstance().createBindGroup(_bgid,_name);
	}
	public boolean deleteMyManagerBindGroup(String _bgid){
		return UcstarBindGroupManager.getInstance().deleteMyManagerBindGroup(_bgid);
	}

	public boolean deleteMyJoinBindGroup(String _bgid, String _name){
		return UcstarBindGroupManager.getInstance().deleteMyJoinBindGroup(_bgid,_name);
	}
	public boolean editBindGroupName(String _bgid,String _bgname){
		return UcstarBindGroupManager.getInstance().editBindGroupName(_bgid, _bgname);
	}
	public boolean addBindGroupUser(String _bgid,String _username){
		return UcstarBindGroupManager.getInstance().addBindGroupUser(_bgid, _username);
	}
	public boolean deleteBindGroupUser(String _bgid,String _username){
		return UcstarBindGroupManager.getInstance().deleteBindGroupUser(_bgid, _username);
	}
}
