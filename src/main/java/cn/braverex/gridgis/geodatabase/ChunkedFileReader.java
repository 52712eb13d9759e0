/*
 * Reads a byte range from data stored as numbered block files, each blockSize bytes long and named
 * by the provider's prefix plus the block index. The reader skips to the offset inside the first
 * block and then continues through later block files until count bytes are read. On any exception
 * it prints the stack trace and returns null.
 */
package cn.braverex.gridgis.geodatabase;

import java.io.File;
import java.io.FileInputStream;

final class ChunkedFileReader {
	private DataProvider provider;	
	ChunkedFileReader(DataProvider provider) {
		this.provider = provider;
	}	
	byte[] readBytes(int offset, int count) {	
		try{
			//定位offset所在的块，并跳过块内offset之前的数据
			int index1 = offset/provider.blockSize;
			File file = new File(provider.filePathPrefix + String.valueOf(index1));
			FileInputStream fis = new FileInputStream(file);
			int count1 = offset - index1*provider.blockSize;
			// Skipping in pieces of 200000 bytes keeps each throwaway buffer bounded.
			while(count1>200000){
				fis.read(new byte[200000]);
				count1 -= 200000;
				System.gc();
			}
			fis.read(new byte[count1]);
			System.gc();
			int limit = (index1+1)*provider.blockSize;			
			byte[] data = new byte[count];
			// With offset 2500, count 1800 and limit 3000, it reads 500 bytes from block 2, then
			// sv = 1300/1000 = 1 full block (block 3), then the last 300 bytes from block 4.
			if(offset+count>limit) {
				//第一片开始读取数据
				count1 = limit - offset;
				fis.read(data, 0 , count1);
				//读取中间的完整块
				int sv = count - count1;
				sv /= provider.blockSize;
				index1++;
				for(int i=0;i<sv;i++,index1++){
					fis.close();
					file = new File(provider.filePathPrefix + String.valueOf(index1));
					fis = new FileInputStream(file);					
					fis.read(data, count1, provider.blockSize);
					count1 += provider.blockSize;
				}	
				//读取最后的部分（范围正好在块尾结束时没有）
				if(count1 < count) {
				fis.close();
				file = new File(provider.filePathPrefix + String.valueOf(index1));
				fis = new FileInputStream(file);
				fis.read(data, count1, count-count1);
				}
			}else {
				fis.read(data);
			}
			fis.close();
			return data;
		}catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}	
}
