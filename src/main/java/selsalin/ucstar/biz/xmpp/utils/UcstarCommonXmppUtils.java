/*
 * Static helpers that turn SAX attribute sets from server XML into the app's pojo objects:
 * departments, users in two attribute layouts, bound groups and their members, and presence. Each
 * method reads named attributes, converts numeric ones with UcstarGlobals.nullToInt and returns
 * null when given null attributes. analyseBindGroupUserEle reuses analyseUserXmppEle for the
 * member's user, and the one-argument analyseUserMobileEle creates a user and fills it through the
 * two-argument form. No state is kept between calls.
 */
package selsalin.ucstar.biz.xmpp.utils;

import org.xml.sax.Attributes;

import selsalin.ucstar.biz.pojo.UcstarBindGroup;
import selsalin.ucstar.biz.pojo.UcstarBindGroupUser;
import selsalin.ucstar.biz.pojo.UcstarDepart;
import selsalin.ucstar.biz.pojo.UcstarPresence;
import selsalin.ucstar.biz.pojo.UcstarUser;
import selsalin.ucstar.tools.xmpp.base.RXMPPClientManager;
import selsalin.ucstar.utils.UcstarGlobals;

/**
 * xmpp通信工具类，主要用于解析xml文档
 * 
 */
public class UcstarCommonXmppUtils {

    /**
     * 解析部门子元素为UcstarDepart对象<br>
     * 子元素属性:<br>
     * <li>pid:上级部门id</li> <li>id:部门id</li> <li>n:部门名称</li>
     * 
     * @param _ele
     *            元素
     * @return
     */
    public static UcstarDepart analyseDepartEle(Attributes _ele)
    {
        // Short attribute names map to fields: n is the name and up is the update time, kept in
        // ext1.
        UcstarDepart depart = null;
        if (_ele != null)
        {
            String pid = _ele.getValue("pid");
            String id = _ele.getValue("id");
            String name = _ele.getValue("n");
            String uptime = _ele.getValue("up");
            String priority = _ele.getValue("priority");
            depart = new UcstarDepart();
            depart.setId(id);
            depart.setPid(pid);
            depart.setName(name);
            depart.setPriority(UcstarGlobals.nullToInt(priority));
            // ext1 is set only when up is present, so a missing attribute leaves the field at its
            // default.
            if (uptime != null)
            {
                depart.setExt1(uptime);
            }
        }
        return depart;
    }

    /**
     * 解析用户子元素为UcstarUser对象
     * 
     * @param _ele
     * @return
     */
    public static UcstarUser analyseUserMobileEle(Attributes _ele)
    {
        UcstarUser user = null;
        if (_ele != null)
        {
            user = new UcstarUser();
            // Delegates to the two-argument form, which fills the fresh object in place and
            // returns it.
            user = analyseUserMobileEle(_ele, user);
        }
        return user;
    }

    /**
     * 解析用户子元素为UcstarUser对象
     * 
     * @param _ele
     *            xml元素
     * @param _user
     *            要填充的用户对象
     * 
     * @return
     */
    public static UcstarUser analyseUserMobileEle(Attributes _ele,
            UcstarUser _user)
    {
        if (_ele != null)
        {
            String username = _ele.getValue("username");
            String name = _ele.getValue("name");
            String pid = _ele.getValue("pid");
            String mobile = _ele.getValue("mobile");
            String status = _ele.getValue("status");
            String show = _ele.getValue("show");
            String phone = _ele.getValue("phone");
            String sex = _ele.getValue("sex");
            String priority = _ele.getValue("priority");
            String email = _ele.getValue("email");
            String uptime = _ele.getValue("up");
            String path = _ele.getValue("path");
            // 用户对象不为空
            if (_user != null)
            {
                _user.setUsername(username);
                _user.setName(name);
                _user.setMobile(mobile);
                _user.setStatusType(UcstarGlobals.nullToInt(status));
                _user.setPhone(phone);
                _user.setSex(UcstarGlobals.nullToInt(sex));
                _user.setEmail(email);
                _user.setPriority(UcstarGlobals.nullToInt(priority));
                // up goes to ext1 and path to ext3 only when present, so a user passed in keeps
                // its earlier values for attributes the element lacks.
                if (uptime != null)
                {
                    _user.setExt1(uptime);
                }
                if (path != null)
                {
                    _user.setExt3(path);
                }
            }
        }
        else
        {
            // With no attributes the result is null even if a user was passed in; that object is
            // left unchanged.
            _user = null;
        }
        return _user;
    }

    /**
     * 解析用户jid为UcstarUser对象
     * 
     * @param _ele
     *            元素
     * @return
     */
    public static UcstarUser analyseUserXmppEle(Attributes _ele)
    {
        UcstarUser user = null;
        if (_ele == null)
        {
            return user;
        }
        String jid = _ele.getValue("jid");
        // This layout carries a full jid, so the username is taken from it via
        // UcstarGlobals.getJidnode, and the display name comes from nick rather than name.
        String username = UcstarGlobals.getJidnode(jid);
        String name = _ele.getValue("nick");
        String mobile = _ele.getValue("mobile");
        String type = _ele.getValue("type");
        String deptid = _ele.getValue("deptid");
        String phone = _ele.getValue("phone");
        String sex = _ele.getValue("sex");
        String email = _ele.getValue("email");
        String priority = _ele.getValue("priority");
        user = new UcstarUser();
        user.setUsername(username);
        user.setName(name);
        user.setMobile(mobile);
        user.setType(type);
        user.setPhone(phone);
        user.setSex(UcstarGlobals.nullToInt(sex));
        user.setEmail(email);
        user.setPriority(UcstarGlobals.nullToInt(priority));
        return user;
    }

    /**
     * 解析绑定群组成员子元素为UcstarBindGroupUser对象
     * 
     * @param _ele
     *            元素
     * @return
     */
    public static UcstarBindGroupUser analyseBindGroupUserEle(Attributes _ele,
            String _bgid)
    {
        UcstarBindGroupUser bgu = null;
        if (_ele != null)
        {
            // The member element carries both user attributes and role flags: ismanager is stored
            // as creator and isoperator as manager.
            String ismanager = _ele.getValue("ismanager");
            String isoperator = _ele.getValue("isoperator");
            UcstarUser user = analyseUserXmppEle(_ele);
            bgu = new UcstarBindGroupUser();
            bgu.setBindgroupid(_bgid);
            bgu.setCreator(UcstarGlobals.nullToInt(ismanager));
            bgu.setManager(UcstarGlobals.nullToInt(isoperator));
            bgu.setUser(user);
            // user is never null here, because analyseUserXmppEle returns null only for null
            // attributes, which the enclosing check excludes.
            bgu.setUsername(user.getUsername());
        }
        return bgu;
    }

    /**
     * 
     * 说明:解析用户的绑定群组
     * 
     * @param _ele
     * @return
     * 
     */
    public static UcstarBindGroup analyseBindGroupEle(Attributes _ele)
    {
        UcstarBindGroup bg = null;
        if (_ele != null)
        {
            String bindgroupid = _ele.getValue("groupid");
            String groupname = _ele.getValue("name");
            // ismanager goes through nullToInt and desc through nullToEmpty, while groupid and
            // name are stored as read.
            int ismanager = UcstarGlobals.nullToInt(_ele
                    .getValue("ismanager"));
            String groupdesc = UcstarGlobals.nullToEmpty(_ele
                    .getValue("desc"));
            bg = new UcstarBindGroup();
            bg.setId(bindgroupid);
            bg.setName(groupname);
            bg.setIsmanager(ismanager);
            bg.setDesc(groupdesc);
        }
        return bg;
    }

    public static UcstarPresence analysePresenceMobileEle(Attributes _ele)
    {
        UcstarPresence ucpre = null;
        if (_ele != null)
        {
            String jid = _ele.getValue("jid");
            String username = _ele.getValue("username");
            String status = _ele.getValue("status");
            String show = _ele.getValue("show");
            // When jid is missing or empty, it is built from username by RXMPPClientManager, so
            // the presence always gets a jid from one source or the other.
            if (jid == null || jid.length() <= 0)
                jid = RXMPPClientManager.getInstance().createUserJid(
                        username);
            ucpre = new UcstarPresence(jid, username);
            ucpre.setShowstr(show);
            // 状态类型
            if ("1".equalsIgnoreCase(status))
                ucpre.setStatue("online");
            else if ("2".equalsIgnoreCase(status))
                ucpre.setStatue("away");
            else if ("3".equalsIgnoreCase(status))
                ucpre.setStatue("onbusy");
            else
                ucpre.setStatue("offline");
        }
        return ucpre;
    }
}
