/*
 * Run-length encodes a byte array as runs, each led by a header byte. A header with the top bit
 * set, 0x80|n, is followed by one byte to repeat n times; a header below 0x80 is followed by n
 * bytes copied as they are. Runs hold at most 127 bytes, and a literal run ends before a pair of
 * equal bytes so that pair can begin a repeat run.
 */
package com.normefen.LeYinPrint;

/**
 * 图形RLE游程编码
 */

public class RLE 
{
	/**
	 * 游程编码函数
	 * @param inbuf 需要编码的byte数组
	 * @return 已编码的byte数组
	 */
	public static byte[] Rle_Encode_O(byte[] inbuf) 
	{
		// No run costs more than twice its input: a literal of n bytes takes n+1 and a repeat of
		// two or more takes 2. On overflow, as on empty input, a zero-length array is returned.
		byte[] EncodeBytes = new byte[inbuf.length*2];
		int encSize = 0;
		byte[] encbytes;
		int count;
		int nLeft = 0;
		
		while (nLeft < inbuf.length) 
		{
			// For {5,5,5,7,8} this yields the repeat 0x83,5 and then the literal 0x02,7,8.
			if (IsRepetitionStart(inbuf, nLeft))
			{
				if(encSize+2 <= EncodeBytes.length)
				{
					count = GetRepetitionCount(inbuf, nLeft);
					EncodeBytes[encSize++] = (byte) (0x80 | count);
					EncodeBytes[encSize++] = inbuf[nLeft];
					nLeft += count;
				}
				else
				{
					encbytes = new byte[0];
					return encbytes;
				}
			} 
			else 
			{
				count = GetNonRepetitionCount(inbuf, nLeft);
				if(encSize+1+count <= EncodeBytes.length)
				{
					EncodeBytes[encSize++] = (byte) count;
					for (int i = 0; i < count; ++i)
					{
						EncodeBytes[encSize++] = inbuf[nLeft + i];
					}
					nLeft += count;
				}
				else
				{
					encbytes = new byte[0];
					return encbytes;
				}
			}
		}// while
		
		encbytes = new byte[encSize];
		System.arraycopy(EncodeBytes, 0, encbytes, 0, encSize);
		return encbytes;
	}

	private static Boolean IsRepetitionStart(byte[] srcbytes, int startIndex) 
	{
		try
		{
			if (startIndex < srcbytes.length - 1) 
			{
				if (srcbytes[startIndex] == srcbytes[startIndex + 1]) 
				{
					return true;
				} 
				else 
				{
					return false;
				}
			}
		}
		catch(Exception e)
		{
			return false;
		}
		return false;
	}

	/**
	 * 获取重复个数
	 * 
	 * @param srcbytes
	 *            需要编码的byte数组
	 * @param startIndex
	 *            起始索引
	 * @return 重复个数
	 */
	private static int GetRepetitionCount(byte[] srcbytes, int startIndex) 
	{
		try
		{
			int repetitionCount = 1;
			byte ibyte = srcbytes[startIndex];
	
			int i = 1;
			// The loop stops at i = 126, capping a repeat at 127 bytes so the count fits in the
			// header's low seven bits.
			for (; i < 127; i++) 
			{
				if (startIndex + i < srcbytes.length) 
				{
					if (ibyte == srcbytes[startIndex + i]) 
					{
						repetitionCount++;
					} 
					else 
					{
						break;
					}
				}
			}
			return repetitionCount;
		}
		catch(Exception e)
		{
			return 0;
		}
	}

	private static int GetNonRepetitionCount(byte[] srcbytes, int startIndex) 
	{
		try
		{
			int repetitionCount = 1;
			byte ibyte = srcbytes[startIndex];
	
			int i = 1;
			for (; i < 127; i++) 
			{
				if (startIndex + i < srcbytes.length) 
				{
					if (startIndex + i == srcbytes.length - 1) 
					{
						if (ibyte == srcbytes[startIndex + i]) 
						{
							return repetitionCount;
						} 
						else 
						{
							repetitionCount++;
						}
	
					} 
					else 
					{
						// The literal stops before a byte equal to the one after it, leaving that
						// pair to begin a repeat run.
						if (ibyte == srcbytes[startIndex + i]
								|| srcbytes[startIndex + i] == srcbytes[startIndex + i + 1]) 
						{
							return repetitionCount;
						} 
						else 
						{
							repetitionCount++;
							ibyte = srcbytes[startIndex + i];
						}
					}
				}
			}
			return repetitionCount;
		}
		catch(Exception e)
		{
			return 0;
		}

	}
}
