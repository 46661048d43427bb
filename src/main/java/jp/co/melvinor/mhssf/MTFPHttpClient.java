/*
 * Holds one HTTP exchange for native code, keyed by clientId in every event it sends. sR starts an
 * HttpRequestThread at most once until CU cancels it. updateResponse, under `lock`, copies the
 * status code, content length, location and buffered body into the fields that native code reads.
 * Native code then pulls those values into ByteBuffers in native byte order through gRH, gLU and
 * gRB. Progress and errors go to native code as EN_00 events through MTFPJNI.notifyEvent.
 */
package jp.co.melvinor.mhssf;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * ＨＴＴＰクライアント用クラス
 */
class MTFPHttpClient {
	
	MTFPEvent event;

	private static final String logTag    = "MTFPHttpClient";
	private static final String EVENT_NAME = "EN_00";
	
	int clientId;
	
	private Context context;
	int state;
	
	private int reqBufSize;
	private int retryCount, retryMax;
	/**
	 * Body bytes staged on the request side; updateResponse moves them into responseStream and
	 * empties this buffer.
	 */
	ByteArrayOutputStream responseBuffer;
	private HttpRequestThread requestThread;

	private int sessionId, mode, index;
	private int revision, version, offset;
	private int totalBytes, sentBytes, receivedBytes, progress, limit;
	private int flags, slot, channel;
	private int pendingCount, priority, delay;
	private int timeoutMs, retryCount2, maxRetries, attempt, lastError, chunkSize, flags2;
	
	private String userAgent;
	int requestMethod;
	
	private static final int STATE_IDLE			= 0;
	private static final int STATE_READY			= 1;
	private static final int STATE_CANCELLED		= 2;
	private static final int STATE_DONE			= 3;
	
	String requestHeader = null;
	byte[] requestBody = null;
	String serverHost = null;
	int secure = 0;
	int serverPort = 0;
    int headerCode, headerFlag;
	int responseCode, contentLength, followRedirects;
	String location, proxy;

	public MTFPHttpClient(Context context, int clientId) {
		responseBuffer		= new ByteArrayOutputStream();
		requestThread		= null;
		
		state = STATE_IDLE;

		this.clientId = clientId;

	}

	String responseString = null;
	ByteArrayOutputStream responseStream = new ByteArrayOutputStream();
	
	/**
	 * Guards the handoff between updateResponse and the native-side reads in gRB, and the write in
	 * setStateReady.
	 */
	Object lock = new Object();
	
	private void setStateReady() {
		synchronized(lock) {
			state = STATE_READY;
		}
	}
	
	/**
	 * Three-int event: 3, clientId, httpResult.
	 */
	void notifyProgress(int httpResult) {
		event = new MTFPEvent(EVENT_NAME, 3);
		event.setParameter(0, new IntEventParam(event, 3));
		event.setParameter(1, new IntEventParam(event, clientId));
		event.setParameter(2, new IntEventParam(event, httpResult));
		MTFPJNI.notifyEvent(event);
	}
	
	/**
	 * Two-int event: errorCode, clientId.
	 */
	void notifyError(int errorCode) {
		event = new MTFPEvent(EVENT_NAME, 2);
		event.setParameter(0, new IntEventParam(event, errorCode));
		event.setParameter(1, new IntEventParam(event, clientId));
		MTFPJNI.notifyEvent(event);
	}

	/**
	 * Publishes what the thread received: the status code and content length for gRH, the
	 * location for gLU, and the body bytes so far for gRB.
	 */
	void updateResponse() {
		synchronized(lock) {
			headerCode = responseCode;
			headerFlag = contentLength;
			responseString = location;
			// Appends, so body bytes from several updates accumulate until gRB drains them.
			responseStream.write(responseBuffer.toByteArray(), 0, responseBuffer.size());
			responseBuffer.reset();
		}
	}

	private boolean isReady() {
		return state == STATE_READY;
	}

	// 送信スレッドを止めて破棄する
	public void CU() {
        if (requestThread != null) {
    		requestThread.cancel();
    		requestThread = null;
        }
	}

	// 受信文字列をUTF-8でバッファへ書き込む
	public int gLU(Object buf) {
		int	ret;
		
		// Writes at the buffer's current position; a null location or too small a buffer throws
		// inside the try and yields -1.
		ByteBuffer to = ((ByteBuffer) buf);
		to.order(ByteOrder.nativeOrder());
		try {
			to.put(responseString.getBytes("UTF-8"));
			ret = 0;
		} catch (Exception e) {
			ret = -1;
		}
		
		return ret;
	}
	
	// 先頭4バイトにサイズ、続けて受信データを書き込む
	public int gRB(Object buf) {
		int ret;

		ByteBuffer to = ((ByteBuffer) buf);		
		to.order(ByteOrder.nativeOrder());
		try {
			synchronized(lock) {
				byte[] bytes = responseStream.toByteArray();
				// The count goes at absolute offset 0 and the body from offset 4: 10 received
				// bytes give the int 10 followed by bytes at 4..13. The reset follows the put, so
				// if the put overflows the data stays queued.
				to.putInt(0, responseStream.size());
				to.position(4);
				to.put(bytes);
				responseStream.reset();
				ret = 0;
			}
		} catch (Exception e) {
			ret = -1;			
		}
		
		return ret;
	}
	
	public int gRH(Object buf) {
		ByteBuffer to = ((ByteBuffer) buf);		
		to.order(ByteOrder.nativeOrder());
		// Status code at offset 0 and content length at offset 4, both in native order; returns
		// the location's length in chars, or 0 when there is none.
		to.putInt(0, headerCode);
		to.putInt(4, headerFlag);
		return responseString != null ? responseString.length() : 0;
	}
	
	public void sC(String userAgent) {
	}

	public void setRequestBody(String requestBody) {
	}

	public void setRequestHeader(String requestHeader) {
		this.requestHeader = requestHeader;
	}

	public void sC(byte[] requestBody, int length) {
		// Copies the first length bytes. length larger than requestBody's length throws.
		this.requestBody = new byte[length];
		System.arraycopy(requestBody, 0, this.requestBody, 0, length);
	}
	
	public void sFC() {
		state = STATE_CANCELLED;
	}
	
	public void sR(String url, int method, String header, byte[] body, int bodySize) {
		// Ignored while a thread exists; the previous body is cleared only when a new thread
		// starts.
		if (requestThread == null) {
			responseStream.reset();
			requestThread = new HttpRequestThread(this, url, method, header, body, bodySize);
			requestThread.start();
		}
	}
	
	// 送信スレッドが無い場合は受信バッファのクリアのみ行う
	public void sR(String localIP, String localPort, String remoteHost, int httpResult) {
		if (requestThread == null) {
			responseStream.reset();
		}
	}
	
	public void sSF(String host, int port, int secure) {
		this.serverHost = host;
		this.serverPort = port;
		this.secure = secure;
		// host "h" with port 8080 gives "h:8080"; port 0 or below leaves the host alone.
		this.proxy = port > 0 ? host + ":" + port : host;
	}
}
