package pl.droidsonroids.gif;

public final class R {

	public static final class Styleable {
		public static final int[] GifTextureView = { 2130968774,
				2130968812 };
		public static final int GifTextureView_gifSource = 0x00000000;
		public static final int GifTextureView_isOpaque = 0x00000001;

		public static final int[] GifView = { 2130968771,
				2130968773, 2130968955 };
		public static final int GifView_freezesAnimation = 0x00000000;
		public static final int GifView_gif = 0x00000001;
		public static final int GifView_paused = 0x00000002;
	}
}
