/*
 * Hands out one shared instance of each of five service classes and creates each one lazily on its
 * first request. Every getter uses double-checked locking. The unsynchronized null check keeps
 * later calls free of locking, and the second check inside the block stops two threads that both
 * saw null from each creating an instance. The fields are volatile, so a thread that sees a
 * non-null reference also sees a fully constructed object. Instances are never cleared or replaced
 * once created.
 */
package selsalin.ucstar.api;

import selsalin.ucstar.api.service.UcstarBindGroupService;
import selsalin.ucstar.api.service.UcstarLoginService;
import selsalin.ucstar.api.service.UcstarMessageService;
import selsalin.ucstar.api.service.UcstarMucroomService;
import selsalin.ucstar.api.service.UcstarUserService;

/**
 * 服务工厂类
 */
public class UcstarBizCenter {
    private static volatile UcstarLoginService loginService;
    private static volatile UcstarMessageService msgService;
    private static volatile UcstarMucroomService roomService;
    /**
     * Although it is named after status, this field backs getUserService.
     */
    private static volatile UcstarUserService statueService;
    private static volatile UcstarBindGroupService bindGroupService;

    /**
     * Each service has its own lock, so creating one service never blocks a caller waiting for
     * another. The locks are used only during creation; reads after the first assignment never
     * take them.
     */
    private static Object loginServiceLock = new Object();
    private static Object msgServiceLock = new Object();
    private static Object roomServiceLock = new Object();
    private static Object statueServiceLock = new Object();
    private static Object bindGroupServiceLock = new Object();

    /**
     * 登录服务
     */
    public static UcstarLoginService getLoginService() {
        if (loginService == null) {
            synchronized (loginServiceLock) {
                if (loginService == null) {
                    loginService = new UcstarLoginService();
                }
            }
        }
        return loginService;
    }

    /**
     * 消息服务
     */
    public static UcstarMessageService getMsgService() {
        if (msgService == null) {
            synchronized (msgServiceLock) {
                if (msgService == null) {
                    msgService = new UcstarMessageService();
                }
            }
        }
        return msgService;
    }

    /**
     * 多人会话服务
     */
    public static UcstarMucroomService getRoomService() {
        if (roomService == null) {
            synchronized (roomServiceLock) {
                if (roomService == null) {
                    roomService = new UcstarMucroomService();
                }
            }
        }
        return roomService;
    }

    /**
     * 查询服务、用户服务
     */
    public static UcstarUserService getUserService() {
        if (statueService == null) {
            synchronized (statueServiceLock) {
                if (statueService == null) {
                    statueService = new UcstarUserService();
                }
            }
        }
        return statueService;
    }

    /**
     * 群组服务
     */
    public static UcstarBindGroupService getBindGroupService() {
        if (bindGroupService == null) {
            synchronized (bindGroupServiceLock) {
                if (bindGroupService == null) {
                    bindGroupService = new UcstarBindGroupService();
                }
            }
        }
        return bindGroupService;
    }


}
