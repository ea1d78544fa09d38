package unnamed;

import android.content.Context;

/**
 * 资源id的获取工具类，可以根据资源名字和资源类型，定位资源应用中对应的id。
 */
public final class ResourceIds {

	/**
	 * 获取资源布局id
	 * @param key  识别名
	 * @return  资源布局id
	 */
	public static int layoutId(Context context, String key)
	{
		// Looks up by name in this package. Returns 0 when no resource of that name and type
		// exists, so callers must check for 0.
		return context.getResources().getIdentifier(key, "layout", context.getPackageName());
	}

	/**
	 * 获取字符串的id 
	 * @param key	识别名
	 */
	public static int stringId(Context context, String key)
	{
		return context.getResources().getIdentifier(key, "string", context.getPackageName());
	}

	/**
	 * 获取资源名为key对应的drawable id
	 * @param key  识别名
	 */
	public static int drawableId(Context context, String key)
	{
		return context.getResources().getIdentifier(key, "drawable", context.getPackageName());
	}
	
	/**
	 * 获取id
	 * @param key 	识别名
	 */
	public static int viewId(Context context, String key)
	{
		// Type "id" resolves view ids declared in layouts.
		return context.getResources().getIdentifier(key, "id", context.getPackageName());
	}
	
	/**
	 * 获取颜色id
	 * @param key	识别名
	 */
	public static int colorId(Context context, String key)
	{
		return context.getResources().getIdentifier(key, "color", context.getPackageName());
	}
}
