/*
 * Copies string resource ids from the R class of com.app.photo.editor into constants of this
 * package, so code here names each string through one class instead of importing that R. Each
 * field holds an int resource id, not text; a caller turns it into a string through a Context or
 * Resources lookup, which picks the text for the device's locale.
 */
package com.rentezo.vps;

import com.app.photo.editor.R;

/**
 * String resource ids read by the shared screens and views.
 */
public final class StringResources {

	/**
	 * Each value is inlined at compile time when the R field is itself a constant, else set when
	 * this class first loads; either way it changes only with a rebuild.
	 */
	public static final int after = R.string.after;
	public static final int animationInProgress = R.string.animationInProgress;
	public static final int appInfo = R.string.appInfo;
	public static final int applicationErrorFormat = R.string.applicationErrorFormat;
	public static final int before = R.string.before;
	public static final int buyButton = R.string.buyButton;
	public static final int checkingLicense = R.string.checkingLicense;
	public static final int chooseImage = R.string.chooseImage;
	public static final int daysUntilPrompt = R.string.daysUntilPrompt;
	public static final int initError = R.string.initError;
	public static final int launchesUntilPrompt = R.string.launchesUntilPrompt;
	public static final int mirror = R.string.mirror;
	public static final int noTouchArea = R.string.noTouchArea;
	public static final int outOfMemoryMessage = R.string.outOfMemoryMessage;
	public static final int outOfMemoryTitle = R.string.outOfMemoryTitle;
	public static final int quitButton = R.string.quitButton;
	public static final int rateDialogTitle = R.string.rateDialogTitle;
	public static final int retryButton = R.string.retryButton;
	public static final int retryMessage = R.string.retryMessage;
	public static final int savingImage = R.string.savingImage;
	public static final int shareSubject = R.string.shareSubject;
	public static final int shareText = R.string.shareText;
	public static final int unlicensedDialogTitle = R.string.unlicensedDialogTitle;
	public static final int unlicensedMessage = R.string.unlicensedMessage;
}
