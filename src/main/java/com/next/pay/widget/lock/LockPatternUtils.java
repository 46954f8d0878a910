/*
 * Stores and checks gesture patterns in shared preferences, under a key made of a fixed prefix and
 * a user's number. A pattern becomes one digit per cell (row*3+column) and is hashed, so saving
 * and checking compare digests only. clearLock writes an empty string, which checkPattern treats
 * as no pattern.
 */
package com.next.pay.widget.lock;

import com.dd.engine.utils.SharedPreUtil;
import com.next.pay.module.DDGesturePwdModule;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 手势密码的保存与校验: 只保存图案的SHA-256摘要, 按当前手势用户(GestureMobileNo)分别保存
 */
public class LockPatternUtils {

	private static final String KEY_PREFIX = "GesturePattern_";

	/** 保存当前用户的手势图案 */
	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		SharedPreUtil.putString(KEY_PREFIX + DDGesturePwdModule.getMobileNo(), digest(pattern));
	}

	/** 删除用户保存的手势图案 */
	public void clearLock(String userKey) {
		// Unlike the other methods, this takes the user key from the caller rather than from the
		// current gesture user.
		SharedPreUtil.putString(KEY_PREFIX + userKey, "");
	}

	/** 图案与当前用户保存的手势一致时返回true */
	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		String saved = SharedPreUtil.getString(KEY_PREFIX + DDGesturePwdModule.getMobileNo());
		// An empty saved value never matches, so a cleared pattern fails every check.
		return !saved.isEmpty() && saved.equals(digest(pattern));
	}

	private static String digest(List<LockPatternView.Cell> pattern) {
		StringBuilder cells = new StringBuilder();
		for (LockPatternView.Cell cell : pattern) {
			// Example: the cells (0,0), (1,1), (2,2) give the text "048" before hashing.
			cells.append(cell.getRow() * 3 + cell.getColumn());
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(cells.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
