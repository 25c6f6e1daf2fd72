/*
 * Runs a parser chosen by class name on a background thread. It loads the class by reflection and
 * calls its Parsing method with the payload, a message from the host's handler and an optional
 * WebViewSerializable. It then posts whatever message the parser returns to that handler. The
 * Boolean result only feeds a log line in onPostExecute.
 */
package app.parser;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import app.callback.ActivityHost;
import app.callback.MessageParser;

import java.lang.reflect.Method;

import velrorex.webview.WebViewSerializable;

public class ParserTask extends AsyncTask<WebViewSerializable, Void, Boolean> {
	private ActivityHost host = null;
	private String payload = "";
	/**
	 * The constructor always overwrites this default, even with null.
	 */
	private String parserClassName = "velrorex.parser.JsonParser";

	public ParserTask(ActivityHost host, String payload, String parserClassName) {
		this.host = host;
		this.payload = payload;
		this.parserClassName = parserClassName;
	}

	@Override
	protected void onPreExecute() {
		Log.i("onPreExecute", "Start [ParserTask]");
	}

	@Override
	protected Boolean doInBackground(WebViewSerializable... params) {
		// Stays true when the parser returns null. Only a null payload or a thrown exception gives
		// false.
		Boolean result = true;
		try {
			//////////////////////////////////////////////////////////////////////////
			// Parsing Start
			//////////////////////////////////////////////////////////////////////////
			if (payload == null) return false;

			// The message is taken from the host's handler before parsing so the parser can fill
			// it in and return it. A null return sends nothing.
			Message message = host.GetHandler().obtainMessage();

			// The class must have a public no-argument constructor and implement MessageParser. Otherwise
			// an exception is thrown, caught below, and the task reports false.
			Class cls = Class.forName(parserClassName);
			MessageParser parser = (MessageParser)cls.newInstance();

			// getMethod finds only public methods with exactly these three parameter types.
			Method method = cls.getMethod("Parsing", String.class, Message.class, WebViewSerializable.class);

			WebViewSerializable ws = null;
			if (params != null) {
				// Only the first argument is used; any further WebViewSerializable values are
				// ignored.
				ws = params[0];			// WebViewSerializable
			}
			message = (Message) method.invoke(parser, payload, message, ws);

			if (message != null) {
				host.GetHandler().sendMessage(message);
			}
			//////////////////////////////////////////////////////////////////////////
			// Parsing Stop
			//////////////////////////////////////////////////////////////////////////
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onCancelled() {
	}

	@Override
	protected void onPostExecute(final Boolean result) {

		String message = "JSON parsing ";

		if (result) {
			message += "success!";
		} else {
			message += "fail!";
		}

		Log.i("onPostExecute", message);
	}
}
