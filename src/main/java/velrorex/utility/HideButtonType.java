/*
 * Enumerates four hideable buttons, back, forward, info and close, pairing each view resource id
 * with its string key name.
 */
package velrorex.utility;

import velrorex.mall.postteam.R;

public enum HideButtonType {
	HIDE_BACK_BUTTON(R.id.id_back, "hideBackButton"),
	HIDE_FORWARD_BUTTON(R.id.id_forward, "hideForwardButton"),
	HIDE_INFO_BUTTON(R.id.id_info, "hideInfoButton"),
	HIDE_CLOSE_BUTTON(R.id.id_close, "hideCloseButton");
	
	public int resID;
	public String keyname;  
	HideButtonType(int resID, String keyname){	
		this.resID=resID;
		this.keyname=keyname;
	}
}
