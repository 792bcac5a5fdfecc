package selsalin.ucstar.base.extend.file;

/**
 * 消息图片服务接口
 */
public interface IUcstarImageUtilsService {

	/**
	 * 图片在本地的保存路径
	 */
	public String getImagePath(String _imagename);

	/**
	 * 将十六进制的图片数据保存为本地图片
	 */
	public boolean createImage(String _hexdata, String _imagename);
}
