/*
 * Drives emotion packet downloads. addTask hands a preview to the XML parser, and its
 * readConfigSucceed callback maps each emotion subtype to the packet's emotion id, records the
 * packet for the current user if it is new, and starts the zip download through EmotionPacketUtil.
 * Progress, success and failure from the util and parser are forwarded to the
 * DownloadEmotionPackageListener, and success first updates the user's flag. Local packet reads go
 * through readLocalPacket and report to the separate ReadLocalEmotionPacketListener. The DAO is
 * created only in addTask, so addTask must run before a download success arrives.
 */
package com.talvotro.welove.emotion.service;

import android.content.Context;

import com.talvotro.welove.dao.UserEmotionDAO;
import com.talvotro.welove.emotion.store.EmotionSubtypeMapping;
import com.talvotro.welove.emotion.tools.EmotionPacketUtil;
import com.talvotro.welove.emotion.tools.EmotionXmlParser;
import com.talvotro.welove.model.UserEmotion;
import com.talvotro.welove.model.receive.emotion.EmotionPreview;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserSpaceData;

import java.io.File;
import java.util.List;

public class EmotionPacketManager implements
		EmotionPacketUtil.DownloadEmotionPacketListener,
		EmotionPacketUtil.ReadLocalEmotionPacketListener,
		EmotionXmlParser.ReadConfigListener {

	public static class EmotionPacket {
		private String configUrl;
		private int emotionId;

		public String getConfigUrl() {
			return configUrl;
		}

		public void setConfigUrl(String configUrl) {
			this.configUrl = configUrl;
		}

		public int getEmotionId() {
			return emotionId;
		}

		public void setEmotionId(int emotionId) {
			this.emotionId = emotionId;
		}
	}

	/**
	 * One parser is shared by every addTask call, and each call registers this manager again as
	 * its config listener.
	 */
	private EmotionXmlParser parser = new EmotionXmlParser();

	private EmotionPacketUtil emotionPacketUtil;

	/**
	 * Null until the first addTask, then reused by later calls and by the download callbacks.
	 */
	private UserEmotionDAO userEmotionDAO;

	private DownloadEmotionPackageListener listener;

	private ReadLocalEmotionPacketListener readLocalEmotionPacketListener;

	private EmotionSubtypeMapping emotionSubtypeMapping;

	public EmotionPacketManager(Context context) {
		// Registering this manager on the util routes all its download and local-read callbacks
		// here, and they are forwarded to the outer listeners.
		emotionPacketUtil = new EmotionPacketUtil(context);
		emotionPacketUtil.setDownloadEmotionPacketListener(this);
		emotionPacketUtil.setReadLocalEmotionPacketListener(this);
        emotionSubtypeMapping = new EmotionSubtypeMapping(context);
	}

	/**
	 * Download listener, set through setListener; every callback checks it for null, so leaving it
	 * unset just drops the events.
	 */
	public interface DownloadEmotionPackageListener {
		public void downloadingEmotionPacket(int progress, int count);

		public void downloadingFailed();

		public void downloadingSuccess(EmotionXmlParser.EmotionPreview ep);
	}

	public interface ReadLocalEmotionPacketListener {
		public void readLocalEmotionPacketSuccess(EmotionXmlParser.EmotionPreview ep,
                                                  List<EmotionPacketUtil.SingleEmotion> singleEmotions);
		public void readLocalEmotionPacketFailed();
	}

	public void setListener(DownloadEmotionPackageListener listener) {
		this.listener = listener;
	}

	public void setReadLocalEmotionPacketListener(ReadLocalEmotionPacketListener readLocalEmotionPacketListener) {
		this.readLocalEmotionPacketListener = readLocalEmotionPacketListener;
	}

	@Override
	public void downloadEmotionPacketSuccess(
			EmotionXmlParser.EmotionPreview ep) {
		// Sets the flag to 3 for the current user's record of this category; records created in
		// readConfigSucceed start at flag 0.
		userEmotionDAO.updateFlag(UserSpaceData.getInstance().getCurUserId(),
				ep.getCategoryId(), 3);

		// The DAO update runs before the listener is told, so a listener that reads the DAO sees
		// the new flag.
		if (listener != null) {
			listener.downloadingSuccess(ep);
		}
	}

	@Override
	public void downloadEmotionPacketFailed() {
		// Download failures go to the download listener's downloadingFailed.
		if (listener != null) {
			listener.downloadingFailed();
		}
	}

	@Override
	public void readLocalEmotionPacketSuccess(
			List<EmotionPacketUtil.SingleEmotion> singleEmotions, EmotionXmlParser.EmotionPreview ep) {
		if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("readLocalEmotionPacketSuccess callback " + listener);
		}
		// The arguments are passed in swapped order, preview first, to match this listener's
		// signature.
		if (readLocalEmotionPacketListener != null) {
            readLocalEmotionPacketListener.readLocalEmotionPacketSuccess(ep, singleEmotions);
		}
	}

	@Override
	public void readLocalEmotionPacketFailed() {
		if (readLocalEmotionPacketListener != null) {
			readLocalEmotionPacketListener.readLocalEmotionPacketFailed();
		}
	}

	@Override
	public void readConfigSucceed(Context context,
			EmotionXmlParser.EmotionPreview ep, File configFile,
			EmotionDownloadService.SingleEmotionCookie cookie) {

        // Map every emotion subtype of the packet to the packet's emotion id
        List<EmotionXmlParser.Emotion> emotionList = ep.getEmotions();
        // Runs for every parsed config, before the cookie check, so the subtype mapping is updated
        // even when no download starts.
        for (EmotionXmlParser.Emotion emotion : emotionList) {
            emotionSubtypeMapping.setEmotionId(emotion.getSubType(), ep.getEmotionId());
        }

		// With a non-null cookie only the subtype mapping above is done: no record is saved and no
		// zip download starts.
		if (cookie == null) {
			// Record the packet for the current user and download its zip
			long start = System.currentTimeMillis();
			if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("Begin to download zip....");
			}
			UserEmotion userEmotion = userEmotionDAO.findByEmotionIdAndUserId(
					UserSpaceData.getInstance().getCurUserId(),
					ep.getEmotionId());
			// Checking first means a repeated download of the same packet never saves a second
			// record for the user.
			if (userEmotion == null) {
				userEmotion = new UserEmotion();
				userEmotion.setEmotionId(ep.getEmotionId());
				userEmotion.setFlag(0);
				userEmotion.setUserId(UserSpaceData.getInstance()
						.getCurUserId());
				userEmotion.setCategoryId(ep.getCategoryId());
				userEmotionDAO.save(userEmotion);
			}

			emotionPacketUtil.startDownload(context, ep);

			if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("Begin to download zip...."
						+ (System.currentTimeMillis() - start));
			}
		}
	}

	/**
	 * Both config failure callbacks report as downloadingFailed, so the listener cannot tell a
	 * config failure from a zip failure.
	 */
	@Override
	public void readConfigFailed() {
		if (listener != null) {
			listener.downloadingFailed();
		}
	}

    @Override
    public void readConfigFailed(String configUrl) {
        if (listener != null) {
            listener.downloadingFailed();
        }
    }

    @Override
	public void downloadingEmotionPacket(int progress, int count) {
		if (listener != null) {
			listener.downloadingEmotionPacket(progress, count);
		}
	}

	/**
	 * Parses the packet's config; the zip download starts once the config has been read.
	 */
	public void addTask(Context context, EmotionPreview ep) {
		// Set on each call because the parser is a field that may have been given another
		// listener.
		parser.setReadConfigListener(this);
		if (userEmotionDAO == null) {
			userEmotionDAO = new UserEmotionDAO(context);
		}
		parser.start(context, ep);
	}

	/**
	 * Reads the emotion packets already stored on the device.
	 */
	public void readLocalPacket(Context context) {
        // A fresh util is used here instead of the field, but its callbacks still come back to
        // this manager through the registration below.
        EmotionPacketUtil util = new EmotionPacketUtil(context);
        util.setReadLocalEmotionPacketListener(this);
        util.readEmotions(context);
	}
}
