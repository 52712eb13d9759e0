/*
 * Holds the file prefix and block size that ChunkedFileReader reads through this object; readBytes
 * only forwards the offset and count.
 */
package cn.braverex.gridgis.geodatabase;

/**
 * 分块存放的数据源：数据按blockSize字节切成多个文件，文件名为filePathPrefix加块号（0,1,2...）。
 */
public class DataProvider {
	int blockSize;
	String filePathPrefix;
	private final ChunkedFileReader reader;

	public DataProvider(String filePathPrefix, int blockSize) {
		this.filePathPrefix = filePathPrefix;
		this.blockSize = blockSize;
		// The reader is given this object, so the fields are assigned before it is created.
		reader = new ChunkedFileReader(this);
	}

	/** 读取从offset起的count个字节，失败返回null */
	public byte[] readBytes(int offset, int count) {
		return reader.readBytes(offset, count);
	}
}
