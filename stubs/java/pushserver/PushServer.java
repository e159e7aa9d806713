/*
 * Stand-in for the push server, which can't be had here: a small working replacement, plain JDK.
 * It listens on 127.0.0.1, prints each frame that a client sends as "<command> <body>", and sends
 * each line typed on standard input, "<type> <message>", as a frame to every connected client.
 * A frame is writeShort(command) then writeUTF(body). Start: java stubs/java/pushserver/PushServer.java [port]
 */
package pushserver;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PushServer implements Closeable {

	private final ServerSocket server;
	private final Map<Socket, DataOutputStream> clients = new ConcurrentHashMap<>();
	// What it printed: "connected", "closed" and each frame received
	private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

	public PushServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		new Thread(this::accept, "PushServer").start();
	}

	/** The port defaults to pushPort in src/main/resources/config.properties. */
	public static void main(String[] args) throws IOException {
		PushServer server = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 18866);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] parts = line.trim().split(" ", 2);
			server.push(Short.parseShort(parts[0]), parts.length > 1 ? parts[1] : "");
		}
	}

	/** The next line printed, waiting up to five seconds; null when there was none. */
	public String next() throws InterruptedException {
		return received.poll(5, TimeUnit.SECONDS);
	}

	public synchronized void push(short type, String message) throws IOException {
		for (DataOutputStream out : clients.values()) {
			out.writeShort(type);
			out.writeUTF(message);
			out.flush();
		}
	}

	@Override
	public void close() throws IOException {
		server.close();
		for (Socket client : clients.keySet()) {
			client.close();
		}
	}

	private void accept() {
		try {
			while (true) {
				Socket client = server.accept();
				clients.put(client, new DataOutputStream(client.getOutputStream()));
				print("connected");
				new Thread(() -> serve(client), "PushServerClient").start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void serve(Socket client) {
		try (DataInputStream in = new DataInputStream(client.getInputStream())) {
			while (true) {
				print(in.readShort() + " " + in.readUTF());
			}
		} catch (IOException e) {
			clients.remove(client);
			print("closed");
		}
	}

	private void print(String line) {
		System.out.println(line);
		received.add(line);
	}
}
