/*
 * Holds one schedule entry, which ScheduleDAO writes and reads column for column; the class is
 * Serializable. The Context constructor builds a fresh entry with workId -1, which
 * ScheduleDAO.save treats as not yet stored. It fills defaults that depend on the privacy setting
 * from Constants and on the type id. The fifteen-argument constructor rebuilds an entry from
 * stored values without applying defaults. The getters and setters only read and replace fields.
 */
package com.simple.fatecall.vo;

import android.content.Context;
import android.media.RingtoneManager;

import com.simple.fatecall.R;
import com.simple.tool.Constants;

import java.io.Serializable;

/**
 * 日程信息
 */
public class ScheduleVO implements Serializable
{
	
	private static final long serialVersionUID = 1l;
	//日程id
	private int workId;
	//日程类型
	private int workTypeId;
	private int lookFace;
	private String smsContent;
	private int comeState;
	private String name;
	private String number;
	/**
	 * Kept as a string. ScheduleDAO writes an empty string in place of null, so a stored entry
	 * comes back with "" here.
	 */
	private String alertUri;
	private String iconUri;
	
	/**
	 * The Context constructor sets this to "s_0" or "c_0", chosen by the type id.
	 */
	private String iconId;
	//发生日程的毫秒数
	private long alartime;
	//是否在日程列表中显示
	private int addToList;
	//是否在状态栏显示
	private int showNotif;  
	//是否震动
	private int vibrator;
	/**
	 * The Context constructor gives this a default of 28.
	 */
	private long talkTime;

	public ScheduleVO(Context context, int WorkTypeID)
	{
		// 默认的id
		workId = -1;
		// 默认的类型
		workTypeId = WorkTypeID;
		// 默认看的图像
		lookFace = -1;

		// 默认即刻的状态
		comeState = 0;

		// 默认短信内容。
		smsContent = "";
		// With Constants.getPrivacyCall true, name comes from the default_person resource and
		// number from a fixed string. Only types 3, 4 and 6 also get the default_sms text; other
		// types keep "". With it false, name and number are both empty.
		if (Constants.getPrivacyCall(context))
		{
			//如果隐私已打开，则使用本地名字，号码
			this.name = context.getResources().getString(
					R.string.default_person);
			this.number = "13000000000";
			// 默认的短信内容
			if (WorkTypeID == 3
					|| WorkTypeID == 4
					|| WorkTypeID == 6)
			{
				this.smsContent = context.getResources().getString(
						R.string.default_sms);
			}
		}
		else
		{
			this.name = "";
			this.number = "";
		}

		// 默认不显示状态栏

		showNotif = 0;
		// 默认不放入列表
		addToList = 0;

		// 默认不震动
		vibrator = 0;
		talkTime = 28;
		// Types 1, 2 and 5 get "c_0" and every other type gets "s_0". For example, type 3 gets
		// "s_0".
		if (WorkTypeID != 1
				&& WorkTypeID != 2
				&& WorkTypeID != 5)
		{
			iconId = "s_0";
		}
		else
		{
			iconId = "c_0";
		}

		// iconUri starts as null, while alertUri starts as the system default ringtone URI as a
		// string. alartime below becomes the current time plus 120000 ms.
		iconUri = null;

		alertUri = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString();

		// 默认2分钟之后
		alartime = System.currentTimeMillis() + 60 * 1000 * 2;
	}

	/**
	 * Rebuilds an entry as read from the database. The argument order differs from the field
	 * order; for example, comeState comes after alartime.
	 */
	public ScheduleVO(int workId, int workTypeId, int lookFace,
			String smsContent, String name, String number, String alertUri,
			String iconUri, long alartime, int comeState, int addToList,
			int showNotif, int vibrator, long talkTime, String iconId)
	{
		this.workId = workId;
		this.workTypeId = workTypeId;
		this.lookFace = lookFace;
		this.smsContent = smsContent;
		this.comeState = comeState;
		this.name = name;
		this.number = number;
		this.alertUri = alertUri;
		this.iconUri = iconUri;
		this.alartime = alartime;
		this.addToList = addToList;
		this.showNotif = showNotif;
		this.vibrator = vibrator;
		this.talkTime = talkTime;
		this.iconId = iconId;
	}

	public String getIconId()
	{
		return iconId;
	}

	public void setIconId(String iconId)
	{
		this.iconId = iconId;
	}

	public long getTalkTime()
	{
		return talkTime;
	}

	public void setTalkTime(long talktime)
	{
		this.talkTime = talktime;
	}

	public int getWorkId()
	{
		return workId;
	}

	public void setWorkId(int workId)
	{
		this.workId = workId;
	}

	public int getWorkTypeId()
	{
		return workTypeId;
	}

	public void setWorkTypeId(int workTypeId)
	{
		this.workTypeId = workTypeId;
	}

	public int getLookFace()
	{
		return lookFace;
	}

	public void setLookFace(int lookFace)
	{
		this.lookFace = lookFace;
	}

	public int getComeState()
	{
		return comeState;
	}

	public void setComeState(int comeState)
	{
		this.comeState = comeState;
	}

	public int getAddToList()
	{
		return addToList;
	}

	public void setAddToList(int addToList)
	{
		this.addToList = addToList;
	}

	/**
	 * @return the showNotif
	 */
	public int getShowNotif()
	{
		return showNotif;
	}

	/**
	 * @param showNotif
	 *            the showNotif to set
	 */
	public void setShowNotif(int showNotif)
	{
		this.showNotif = showNotif;
	}

	public int getVibrator()
	{
		return vibrator;
	}

	public void setVibrator(int vibrator)
	{
		this.vibrator = vibrator;
	}

	public String getSmsContent()
	{
		return smsContent;
	}

	public void setSmsContent(String smsContent)
	{
		this.smsContent = smsContent;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getNumber()
	{
		return number;
	}

	public void setNumber(String number)
	{
		this.number = number;
	}

	public String getAlertUri()
	{
		return alertUri;
	}

	public void setAlertUri(String alertUri)
	{
		this.alertUri = alertUri;
	}

	public String getIconUri()
	{
		return iconUri;
	}

	public void setIconUri(String iconUri)
	{
		this.iconUri = iconUri;
	}

	public long getAlartime()
	{
		return alartime;
	}

	public void setAlartime(long alartime)
	{
		this.alartime = alartime;
	}
}
