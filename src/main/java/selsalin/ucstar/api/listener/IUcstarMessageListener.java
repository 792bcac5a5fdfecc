package selsalin.ucstar.api.listener;

import selsalin.ucstar.api.pojo.Message;

/**
 * 消息回调接口
 */
public interface IUcstarMessageListener {

    /**
     * 消息接收
     *
     * @param message 消息
     */
    void receiveMessage(Message message);
}
