/*
 * Runnable that calls update(false) on the given GameHelper each time it runs.
 */
package jp.co.melvinor.mhssf;

final class GameHelperUpdateRunnable implements Runnable {
	
	GameHelperUpdateRunnable(GameHelper active){
		helper = active;
	}
	
	@Override
	public final void run() {
		helper.update(false);
	}
	
	private GameHelper helper;
}
