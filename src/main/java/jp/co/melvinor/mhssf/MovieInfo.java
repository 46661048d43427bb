package jp.co.melvinor.mhssf;

/** 動画再生情報 */
final class MovieInfo
{
	/* メンバ変数 */
	public String	label;										/* 再生ラベル */
	public String	path;										/* 再生パス */
	public boolean loop;										/* ループ再生 */
	public float 	scale;										/* 拡縮 */
	public int 		startX;										/* 再生オフセットX */
	public int 		startY;										/* 再生オフセットY */
	public int 		flags;										/* 再生フラグ */
	public int 		alpha;										/* アルファ値 */
	private MTFPMovieView view;

	private MovieInfo(MTFPMovieView view)
	{
	}

	/* MTFPMovieViewからの生成用 */
	MovieInfo(MTFPMovieView view, byte dummy)
	{
		// Delegates to the private constructor. The dummy byte only gives this overload a distinct
		// signature and is not read.
		this(view);
	}
};
