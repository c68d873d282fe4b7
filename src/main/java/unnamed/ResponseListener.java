package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Callbacks that screens implement to receive server replies, dialogs, images and connection state
 * changes.
 */
public interface ResponseListener {

	
	public void onProgress(int key);
	public void onConnected();
	public void onNotify(String message,int type);

	public void onImageLoaded(String contentId, byte type, Image image);

	public void onItem(CatPacketInfo item);

	public void onItemInfo(String id, byte type, ItemInfo itemInfo);

	public void onRecord(String id, byte type, ContentRecord record);

	public void dispatchAction(String desc,byte type);

	public void onConfigLoaded(String result, String title, String errorMsg);
	
	public void onTextResponse(String message, String confirm, byte alertType);
	
	/**
	 * Raw reply for command cmd; aid tells the receiver which request the reply belongs to.
	 */
	public void onResponse(String cmd, int aid, byte[] data);
	
	public void onUpdate(byte code, String desc);
	
	public void onActionResult(String prompt, String confirm, byte replyType);
	
	public void onBetInfo(String result, byte gameType, BetInfo betInfo);
	
	public void showNoPermission();
	
	public void onError(int requestType);
	
	/**
	 * Called with the current listener when a reply header arrives, before its payload is read.
	 */
	public void onReplyHeader(ResponseListener attached);
	
	public void reconnect(ResponseListener listener);

	public void onResult(String cmd, byte type, ResultInfo result);
}
