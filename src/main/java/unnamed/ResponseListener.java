package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Callbacks that screens implement to receive server replies, dialogs, images and connection state
 * changes.
 */
public interface ResponseListener {

	
	public void onProgress(int percent);
	public void onConnected();
	public void onNotify(String message,int type);

	public void onImageLoaded(String cmd, byte type, Image image);

	public void onItem(CatPacketInfo item);

	public void onItemInfo(String cmd, byte type, ItemInfo itemInfo);

	public void onRecord(String cmd, byte type, ContentRecord record);

	public void dispatchAction(String cmd,byte type);

	public void onConfigLoaded(String smsNumber, String smsText, String price);
	
	public void onTextResponse(String cmd, String text, byte type);
	
	/**
	 * Raw reply for command cmd; type tells the receiver which request the reply belongs to.
	 */
	public void onResponse(String cmd, int type, byte[] data);
	
	public void onUpdate(byte code, String desc);
	
	public void onActionResult(String cmd, String body, byte type);
	
	public void onBetInfo(String cmd, byte type, BetInfo betInfo);
	
	public void showNoPermission();
	
	public void onError(int code);
	
	/**
	 * Called with the current listener when a reply header arrives, before its payload is read.
	 */
	public void onReplyHeader(ResponseListener listener);
	
	public void reconnect(ResponseListener listener);

	public void onResult(String cmd, byte type, ResultInfo result);
}
