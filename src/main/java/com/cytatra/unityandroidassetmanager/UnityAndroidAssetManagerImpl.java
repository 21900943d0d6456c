/*
 * Reads files packaged in the app's assets by loading each opened asset fully into memory and
 * giving the caller a random nonzero integer handle for it. assetOpen stores the bytes and a read
 * position in a map under that handle. assetRead, assetSeek and assetLength look the handle up and
 * work only on the in-memory copy, and assetClose drops the entry. Calls on an unknown or closed
 * handle land in the catch blocks and return 0 or -1 instead of throwing.
 */
package com.cytatra.unityandroidassetmanager;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Random;

public class UnityAndroidAssetManagerImpl
{
	private AssetManager		m_assetManager	=	null;
	/**
	 * Maps each open handle to its loaded bytes and cursor; an entry lives from a successful
	 * assetOpen until assetClose.
	 */
	private final HashMap<Integer, FileOpenData>	m_list		=	new HashMap<Integer, FileOpenData>();
	private final Random		m_rand			=	new Random();
	
	////////////////////////////////////////////////////////////////
	// コンストラクタ
	////////////////////////////////////////////////////////////////
	public UnityAndroidAssetManagerImpl(Activity activity)
	{
		m_assetManager	=	activity.getAssets();
	}
	
	////////////////////////////////////////////////////////////////
	// アセットの存在チェック
	////////////////////////////////////////////////////////////////
	public boolean isAssetExist(String filePath)
	{
		try
		{
			// Existence is tested by actually opening a descriptor, so any exception, including
			// one for a missing path, yields false.
			AssetFileDescriptor	afd	=	m_assetManager.openFd(filePath);
			afd.close();
			return true;
		}
		catch(Exception e)
		{
		}
		return	false;
	}
	
	////////////////////////////////////////////////////////////////
	// ディレクトリ内のファイルリスト
	////////////////////////////////////////////////////////////////
	public String[] getAssets(String path)
	{
		try
		{
			return	m_assetManager.list(path);
		}
		catch(Exception e)
		{
		}
		return	new String[0];
	}
	
	////////////////////////////////////////////////////////////////
	// ファイルを開く
	////////////////////////////////////////////////////////////////
	public int assetOpen(String filePath)
	{
		// The handle is drawn before the asset is opened; makeOpenID never yields 0, which leaves
		// 0 free to mean failure.
		int		openID	=	makeOpenID();
		
		try
		{
			FileOpenData	fod	=	new FileOpenData();
			fod.bytes	=	null;
			fod.pos		=	0;
			
			AssetFileDescriptor	afd	=	m_assetManager.openFd(filePath);
			try
			{
				FileInputStream	fis	=	afd.createInputStream();
				// The buffer is sized from the descriptor's declared length, so the whole asset
				// sits in memory and later reads never touch the file.
				fod.bytes			=	new byte[(int)afd.getLength()];
				fis.read(fod.bytes, 0, fod.bytes.length);
			}
			catch(Exception e)
			{
				afd.close();
				return	0;
			}
			afd.close();
			
			m_list.put(openID, fod);
			return	openID;
		}
		catch(Exception e)
		{
		}
		return	0;
	}
	
	////////////////////////////////////////////////////////////////
	// ファイルを閉じる
	////////////////////////////////////////////////////////////////
	public void assetClose(int openID)
	{
		try
		{
			m_list.remove(openID);
		}
		catch(Exception e)
		{
		}
	}
	
	////////////////////////////////////////////////////////////////
	// ファイルのサイズ取得
	////////////////////////////////////////////////////////////////
	public long assetLength(int openID)
	{
		try
		{
			return	m_list.get(openID).bytes.length;
		}
		catch(Exception e)
		{
		}
		return	0;
	}
	
	////////////////////////////////////////////////////////////////
	// ファイルを読み込む
	////////////////////////////////////////////////////////////////
	public long assetRead(int openID, byte[] bytes, long length)
	{
		try
		{
			FileOpenData	fod	=	m_list.get(openID);
			// Clamps the request to the bytes remaining: with 10 bytes, pos 8 and length 5, length
			// becomes 2; at end of data it becomes 0 and nothing is copied.
			if(fod.pos + length > (long)(fod.bytes.length))
			{
				length	=	(long)(fod.bytes.length)-fod.pos;
			}
			
			if(length > 0)
			{
				System.arraycopy(fod.bytes, (int)fod.pos, bytes, 0, (int)length);
			}
			
			// The cursor advances by the clamped count, so it can reach the buffer end but never
			// pass it.
			fod.pos	+=	length;
			
			return	length;
		}
		catch(Exception e)
		{
		}
		return	-1;
	}
	
	////////////////////////////////////////////////////////////////
	// ファイルのシーク
	////////////////////////////////////////////////////////////////
	public long assetSeek(int openID, long pos)
	{
		try
		{
			FileOpenData	fod	=	m_list.get(openID);
			
			// Seek targets are clamped into 0..length and the clamped value is returned: with 10
			// bytes, -3 becomes 0 and 15 becomes 10.
			if(pos < 0)
			{
				pos	=	0;
			}
			
			if(pos > (long)fod.bytes.length)
			{
				pos	=	(long)fod.bytes.length;
			}
			
			fod.pos	=	pos;
			
			return	pos;
		}
		catch(Exception e)
		{
		}
		return	-1;
	}
	
	////////////////////////////////////////////////////////////////
	// OpenID作成
	////////////////////////////////////////////////////////////////
	private int makeOpenID()
	{
		int		openID;
		for(;;)
		{
			// Draws random ints until one is nonzero and not held by an open entry, so a live
			// handle is never handed out twice.
			openID	=	m_rand.nextInt();
			if(openID == 0)
			{
				continue;
			}
			
			if(m_list.containsKey(openID))
			{
				continue;
			}
			return	openID;
		}
	}
	
	////////////////////////////////////////////////////////////////
	// FileOpenData構造体
	////////////////////////////////////////////////////////////////
	private class FileOpenData
	{
		byte[]	bytes;
		long	pos;
	}
}
