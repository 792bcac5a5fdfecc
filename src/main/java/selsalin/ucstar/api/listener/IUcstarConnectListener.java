package selsalin.ucstar.api.listener;

/**
 * 连接回调接口
 */
public interface IUcstarConnectListener {

    /**
     * 连接成功
     */
    void isConnect();

    /**
     * 连接关闭
     */
    void isClosed();
}
