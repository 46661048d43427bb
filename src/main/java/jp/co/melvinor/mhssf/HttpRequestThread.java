/*
 * Runs one HTTP request on its own thread for an MTFPHttpClient and writes the results back into
 * that client's fields. The constructor loads the header, method and body into the client and
 * resets the response code and length. run opens the connection (through a proxy when one is set),
 * sends the request, reads the status and headers under client.lock, then streams the body into
 * client.responseBuffer. Progress goes to notifyProgress: 0 after the headers, 1 whenever the
 * buffer holds 5 KB or more after a read, and 2 at the end. Failures go to notifyError: 3 for a
 * timeout before the body, 2 otherwise. cancel disconnects and closes the streams, and it also
 * runs at the end of run.
 */
package jp.co.melvinor.mhssf;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

final class HttpRequestThread extends Thread
{
	public HttpRequestThread(
			MTFPHttpClient http_client, String url,
			int method, String header, byte[] body, int body_size)
	{
		super();

		client = http_client;
		this.url = url;

		client.requestHeader = 	header;
		client.requestMethod =	method;
		client.requestBody =	new byte[body_size];
		// Only the first body_size bytes are copied, so body must be non-null and at least that
		// long, or arraycopy throws; a size of 0 gives an empty body.
		System.arraycopy(body,0,client.requestBody,0,body_size);
		client.responseCode =	0;
		client.contentLength =	0;
	}

	/**
	 * 何もしない
	 */
	private static void doNothing()
	{

	}

	/**
	 * クローズ処理を補助するメソッド
	 * @param closeable クローズ対象のInputStreamやOutputStream
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {}
		}
	}

	/**
	 * 受信データをバッファへ読み込む
	 */
	private void readResponseBody(InputStream input_stream) {
		// Reads are sized so the buffer fills up to 5120 bytes before a progress notice, and no
		// read ever exceeds the 1024-byte scratch buffer.
		try {
			/* ファイルダウンロードなどデータ量が多い場合は、数回に分けて受信する */
			int read_size = 1024;
			int read_result;
			
			for(;;) {
				read_result = input_stream.read(buffer, 0, read_size);
				// read returns -1 only at end of stream; a read size of 0 cannot occur, because
				// the else branch runs only while the buffer holds fewer than 5120 bytes.
				if(read_result < 0) break; //EOF
				
				client.responseBuffer.write(buffer, 0, read_result);
				if (client.responseBuffer.size() >= 1024 * 5) {
					/* バッファーが5KB以上になった場合、一旦反映して受信中を通知する */
					client.updateResponse();
					client.notifyProgress(1);
				} else {
					/* バッファ5KB分を満たすように連続受信する */
					read_size = 1024 * 5 - client.responseBuffer.size();
					if (read_size > 1024) {
						read_size = 1024;
					}
				}
			}

			/* 受信完了 */
			client.updateResponse();
			client.notifyProgress(2);
		} catch (IOException e) {
			/* ヘッダの取得には成功しているが受信中にエラー */
			client.notifyError(2);
		}			
	}
	
	/**
	 * Splits the header block on CRLF and then splits each line at its first ": ". For example,
	 * "Content-Type: text/plain" gives key "Content-Type" and value "text/plain". Lines without ":
	 * " are skipped. This must run before connect, because HttpURLConnection rejects
	 * setRequestProperty once connected.
	 */
	private void applyRequestHeaders() {
		if (client.requestHeader != null) {
			String[] headers = client.requestHeader.split("\r\n");
			for (int i = 0; i < headers.length; i++) {
				int colon_pos = headers[i].indexOf(": ");
				if (colon_pos >= 0) {
					String key = headers[i].substring(0, colon_pos);
					String value = headers[i].substring(colon_pos + 2);
					httpConnection.setRequestProperty(key, value);
				}
			}
		}
	}

	public final void run() {
		try {
			parsedUrl = new URL(url);
			/* プロキシー接続 */
			if(client.proxy != null) {
				// The proxy is given as "host" or "host:port", and the port defaults to 8080. For
				// "host:3128" the port is 3128; a port that is not a number makes parseInt throw
				// NumberFormatException.
				String[] proxy = client.proxy.split(":");
				String proxy_host = proxy[0];
				int portNumber = 8080;
				if (proxy.length >= 2) {
					portNumber = Integer.parseInt(proxy[1]);
				}
				java.net.Proxy httpProxy = new java.net.Proxy(
						java.net.Proxy.Type.HTTP,
						new java.net.InetSocketAddress(proxy_host, portNumber));

				connection = parsedUrl.openConnection(httpProxy);
			} else {
				connection = parsedUrl.openConnection();
			}
			// Both timeouts are 60 seconds. When one expires, a SocketTimeoutException is raised,
			// which the handler below reports as error 3.
			connection.setReadTimeout(60000); // ミリ秒単位
			connection.setConnectTimeout(60000); //ミリ秒単位
			// An https URL yields an HttpsURLConnection, a subclass, so this cast holds for both
			// http and https.
			httpConnection = (HttpURLConnection)
					connection;

			/* リダイレクトの有無を設定 */
			if(client.followRedirects != 0)
				httpConnection.setInstanceFollowRedirects(true);
			else
				httpConnection.setInstanceFollowRedirects(false);

			/* リクエストヘッダ設定 */
			applyRequestHeaders();

			/* リクエストメソッド設定 (0:GET 1:POST 2:PUT 3:DELETE) */
			if(client.requestMethod == 0) {
				// A method value outside 0 to 3 sets no method and skips connect; getResponseCode
				// below then connects with the default GET.
				httpConnection.setRequestMethod("GET");
				httpConnection.connect();
			} else if(client.requestMethod == 1 || client.requestMethod == 2) {
				if (client.requestMethod == 1) {
					httpConnection.setRequestMethod("POST");
					httpConnection.setDoOutput(true);
				} else {
					httpConnection.setRequestMethod("PUT");
					httpConnection.setDoOutput(true);
				}
				// setDoOutput must precede connect, and the body is written only after connecting,
				// even when it is empty.
				httpConnection.setUseCaches(false);

				httpConnection.connect();

				outputStream = new BufferedOutputStream(httpConnection.getOutputStream());
				outputStream.write(client.requestBody);
				outputStream.flush();

				// The output stream is closed before getResponseCode, so the request body is
				// complete before the response is read.
				closeQuietly(outputStream);
				outputStream = null;
			} else if(client.requestMethod == 3) {
				httpConnection.setRequestMethod("DELETE");
				httpConnection.connect();
			}

			/* ヘッダの受け取り */
			synchronized (client.lock) {
				/* レスポンスコード */
				client.responseCode = httpConnection.getResponseCode();

				/* 受信サイズ */
				String contentLength = httpConnection.getHeaderField("Content-Length");
				// Content-Length "2048" gives 2048. A missing or empty header gives 0. These
				// fields are set inside the client.lock block, so code synchronizing on that lock
				// sees them together with updateResponse.
				if (contentLength != null && (!contentLength.isEmpty())) {
					client.contentLength = Integer.parseInt(contentLength);
				} else {
					client.contentLength = 0;
				}

				/* 新しい url */
				client.location = httpConnection.getHeaderField("Location");

				/* 受信状態を反映する */
				client.updateResponse();

				/* 一旦ヘッダを受信したのでMTFPHttpClientのロックは開ける */
			}

			/* ヘッダを受信したことを通知 */
			client.notifyProgress(0);

			/* ボディを受信開始 */
			inputStream = httpConnection.getInputStream();
			// For error statuses, getInputStream throws IOException instead, and the catch below
			// reads the error body.
			if (inputStream != null) {
				/* 受信完了まで待ち続ける */
				readResponseBody(inputStream);
			} else {
				/* ボディを読み取れなかったので通知 */
				client.notifyError(2);
			}
		} catch(SocketTimeoutException ste) {
			// A timeout during the body read is caught inside readResponseBody as an IOException
			// and reported as 2, so 3 means the timeout came before the body.
			client.notifyError(3);
		} catch(IOException ioe) {
			/* ヘッダ受信済 */
			if(client.responseCode != 0) {
				// A nonzero response code means the headers arrived, so the server's error body is
				// delivered through the same read path as a normal body.
				inputStream = httpConnection.getErrorStream();
				if(inputStream != null) {
					/* 受信完了まで待ち続ける */
					readResponseBody(inputStream);
				} else {
					/* ボディを読み取れなかった場合はエラーを通知 */
					client.notifyError(2);
				}
			} else { /* ヘッダ未受信 */
				client.notifyError(2);
			}
		} finally {
			// Runs on every exit path, including exceptions not caught above.
			cancel();
		}
	}

	/**
	 * Each stream is nulled after closing, so a second call, such as the one at the end of run,
	 * closes nothing twice.
	 */
	public final void cancel() {
		if (httpConnection != null)
			httpConnection.disconnect();
		closeQuietly(outputStream);
		outputStream = null;
		closeQuietly(inputStream);
		inputStream = null;
	}

	private String url;
	private URLConnection connection;
	private HttpURLConnection httpConnection;
	private URL parsedUrl;
	private InputStream inputStream;
	private OutputStream outputStream;
	/**
	 * Sized 1024 to match the cap on read_size in readResponseBody.
	 */
	private byte[] buffer = new byte[1024];
	/** スレッドが処理する HTTP クライアント */
	private MTFPHttpClient client;

	private HttpsURLConnection httpsConnection;
}
