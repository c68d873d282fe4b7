package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Callbacks that screens implement to receive server replies, dialogs, images and connection state
 * changes.
 */
public interface ResponseListener {

	
	public void onKey(int key);
	public void onReset();
	public void onNotify(String message,int type);

	public void showImage(String contentId, byte type, Image image);

	public void onItem(CatPacketInfo item);

	public void showItemInfo(String id, byte type, ItemInfo itemInfo);

	public void showRecord(String id, byte type, ContentRecord record);

	public void dispatchAction(String desc,byte type);

	public void showTextResult(String result, String title, String errorMsg);
	
	public void showConfirm(String message, String confirm, byte alertType);
	
	/**
	 * Raw reply for command cmd; aid tells the receiver which request the reply belongs to.
	 */
	public void onResponse(String cmd, int aid, byte[] data);
	
	public void handleReply(byte code, String desc);
	
	public void showPromptResult(String prompt, String confirm, byte replyType);
	
	public void showMessage(String desc , int requestType) ;
	
	public void showBetInfo(String result, byte gameType, BetInfo betInfo);
	
	public void showNoConnection();
	
	public void toggleConnection(int requestType);
	
	/**
	 * Chains another listener to this one so it also receives callbacks.
	 */
	public void attach(ResponseListener attached);
	
	public void reconnect(ResponseListener listener);
}
