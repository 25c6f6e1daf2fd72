package velrorex.utility;

import app.res.IdRes;

/**
 * Pairs each hideable button's view id with its key name.
 */
public enum HideButtonType {
	HIDE_BACK_BUTTON(IdRes.id_back, "hideBackButton"),
	HIDE_FORWARD_BUTTON(IdRes.id_forward, "hideForwardButton"),
	HIDE_INFO_BUTTON(IdRes.id_info, "hideInfoButton"),
	HIDE_CLOSE_BUTTON(IdRes.id_close, "hideCloseButton");
	
	public int resID;
	public String keyname;  
	HideButtonType(int resID, String keyname){	
		this.resID=resID;
		this.keyname=keyname;
	}
}
