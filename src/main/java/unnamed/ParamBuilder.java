package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

public final class ParamBuilder {
	/** The BaseURL and query string to send, such as "HTTP://AdRequest?". **/
	public String url;
	private String[] pair;

	private ParamBuilder next;
	
	/** Smallest constructor. Only used to instantiate a builder. */
	public ParamBuilder() {
		this(null);
	}
	
	/** Generates the head block of a request packet by the given url parameters. */
	public ParamBuilder(final String baseUrl) {
		url = baseUrl;
		pair = null;
		next = null;
	}
	
	private ParamBuilder(final String key, final String value) {
		url = null;
		pair = new String[] {key, value};
	}
	
	/** Adds a new "key=value" into current parameter list. **/
	public final ParamBuilder add(final String key, final String value) {
		// Each new pair is linked directly after the head, so the chain holds pairs newest first.
		final ParamBuilder param = new ParamBuilder(key, value);
		param.next = next;
		next = param;
		return this;
	}
	
	/** Converts the params from the builder to the string. */
	public final String toQueryString() {
		// Without a base url the result is "", even if pairs were added.
		if (null == url) {
			return "";
		}
		else if (null != next) {
			return url + CommonUtils.buildQuery(toArray());
		}
		return url;
	}
	
	@Override
	public final String toString() {
		final String data = toQueryString();
		// Only a pair node, which has no url, reaches this fallback.
		if (TextUtils.isEmpty(data) && pair != null) {
			return String.format("data:{key:%s, value:%s}", pair[0], pair[1]);
		}
		return data;
	}
	
	/**
	 * Returns null when there is no url or no pair.
	 */
	public final synchronized String[][] toArray() {
		if (url == null) {
			return null;
		}
		if (next == null) {
			return null;
		}
		final ArrayList params = next.collectPairs();
		return (String[][])params.toArray(new String[params.size()][]);
	}
	
	/**
	 * Recursing to the tail first restores insertion order. add(a).add(b) yields a, then b.
	 */
	private ArrayList collectPairs() {
		ArrayList set;
		if (next == null) {
			set = new ArrayList();
		}
		else {
			set = next.collectPairs();
		}
		set.add(pair);
		return set;
	}
}
