package tedo.SeichiSystemPlugin;

import cn.nukkit.Player;
import cn.nukkit.Server;
import cn.nukkit.block.Block;
import cn.nukkit.item.Item;
import cn.nukkit.level.Level;
import cn.nukkit.level.Location;
import cn.nukkit.level.Position;
import cn.nukkit.level.generator.task.PopulationTask;
import cn.nukkit.math.BlockFace;
import cn.nukkit.math.Vector3;
import cn.nukkit.network.SourceInterface;
import cn.nukkit.network.protocol.DataPacket;
import cn.nukkit.network.protocol.LoginPacket;
import cn.nukkit.network.protocol.ResourcePackClientResponsePacket;
import cn.nukkit.network.protocol.TextPacket;
import cn.nukkit.utils.Binary;

import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Boots PowerNukkit once in the test JVM, in its working directory (target/host), with the packaged
 * plug-in in plugins/ and a count.yml written beforehand, and logs in fake players.
 */
public class Host extends RunListener {
	public static Server server;
	private static Thread thread;
	private static int clients;

	public static synchronized Server start() throws Exception {
		if(server != null) return server;
		File dir = new File("").getAbsoluteFile();
		for(File f : dir.listFiles()) delete(f);
		int port;
		try(DatagramSocket socket = new DatagramSocket(0)) {
			port = socket.getLocalPort();
		}
		write(new File(dir, "server.properties"), "server-port=" + port + "\nxbox-auth=false\nspawn-protection=0\nlevel-type=FLAT\nmax-players=100\n");
		write(new File(dir, "plugins/SeichiSystemPlugin/count.yml"), "veteran: 6000\n");
		Files.copy(new File(System.getProperty("plugin.jar")).toPath(), new File(dir, "plugins/plugin.jar").toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The host's console would read the test JVM's stdin, which the test runner talks over.
		System.setIn(new ByteArrayInputStream(new byte[0]));
		Constructor<Server> c = Server.class.getDeclaredConstructor(String.class, String.class, String.class, String.class);
		c.setAccessible(true);
		String path = dir.getPath() + "/";
		thread = new Thread(() -> {
			try {
				c.newInstance(path, path, path + "plugins/", "eng");
			}catch(Exception e) {
				e.printStackTrace();
			}
		}, "server");
		thread.start();
		while(Server.getInstance() == null || Server.getInstance().getTick() < 2) Thread.sleep(50);
		server = Server.getInstance();
		// Populated spawn chunks make a join take about a second. They are populated here on the server
		// thread: the host's asynchronous population races with the chunk compression it does between
		// ticks, and a task that fails there leaves its chunks locked, so that joins never end. The host's
		// own task for the spawn chunk is awaited first.
		for(String name : new String[] {"world", "nether"}) {
			Level level = server.getLevelByName(name);
			int cx = level.getSpawnLocation().getChunkX(), cz = level.getSpawnLocation().getChunkZ();
			long end = System.currentTimeMillis() + 10000;
			while(System.currentTimeMillis() < end && !sync(() -> level.isChunkPopulated(cx, cz))) Thread.sleep(50);
			sync(() -> {
				for(int x = cx - 9; x <= cx + 9; x++) for(int z = cz - 9; z <= cz + 9; z++) {
					if(level.isChunkPopulated(x, z)) continue;
					PopulationTask task = new PopulationTask(level, level.getChunk(x, z, true));
					task.onRun();
					task.onCompletion(server);
				}
				return null;
			});
		}
		return server;
	}

	/** After the last test the host stops as it does at its console: quit events, onDisable, level saves. */
	@Override
	public void testRunFinished(Result result) throws Exception {
		if(server == null) return;
		server.shutdown();
		thread.join(60000);
	}

	/** Runs the call on the server thread and waits for its answer. */
	public static <T> T sync(Callable<T> call) throws Exception {
		CompletableFuture<T> future = new CompletableFuture<>();
		server.getScheduler().scheduleTask(null, () -> {
			try {
				future.complete(call.call());
			}catch(Throwable e) {
				future.completeExceptionally(e);
			}
		});
		return future.get(60, TimeUnit.SECONDS);
	}

	public static void sleepTicks(int ticks) throws Exception {
		int end = server.getTick() + ticks;
		while(server.getTick() < end) Thread.sleep(10);
	}

	/** A client whose packets are kept, so the chat, popups and tips it got can be read. */
	public static class Client implements SourceInterface {
		public final List<DataPacket> packets = new CopyOnWriteArrayList<>();
		public Player player;

		public List<String> texts() {
			List<String> texts = new ArrayList<>();
			for(DataPacket pk : packets) if(pk instanceof TextPacket) texts.add(((TextPacket)pk).message);
			return texts;
		}
		public Integer putPacket(Player p, DataPacket pk) {
			packets.add(pk);
			return null;
		}
		public Integer putPacket(Player p, DataPacket pk, boolean needACK) { return putPacket(p, pk); }
		public Integer putPacket(Player p, DataPacket pk, boolean needACK, boolean immediate) { return putPacket(p, pk); }
		public Integer putResourcePacket(Player p, DataPacket pk) { return putPacket(p, pk); }
		public int getNetworkLatency(Player p) { return 0; }
		public void close(Player p) {}
		public void close(Player p, String reason) {}
		public void setName(String name) {}
		public boolean process() { return false; }
		public void shutdown() {}
		public void emergencyShutdown() {}
	}

	/**
	 * Logs a player in as a client does, waits for the join and moves the player to a spot of its own
	 * in the flat world (surface y 3, feet y 4), facing +x. The name's UUID is fixed, so a rejoin loads
	 * the saved data.
	 */
	public static Client join(String name) throws Exception {
		Client client = new Client();
		InetSocketAddress address = new InetSocketAddress("127.0.0.1", 40000 + ++clients);
		String identity = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
		String chain = "{\"chain\":[\"" + jwt("{\"extraData\":{\"displayName\":\"" + name + "\",\"identity\":\"" + identity + "\",\"XUID\":\"\"}}") + "\"]}";
		String skin = jwt("{\"ClientRandomId\":" + clients + ",\"SkinId\":\"Standard_Custom\",\"SkinImageWidth\":64,\"SkinImageHeight\":32,\"SkinData\":\""
				+ Base64.getEncoder().encodeToString(new byte[64 * 32 * 4]) + "\",\"SkinResourcePatch\":\""
				+ Base64.getEncoder().encodeToString("{\"geometry\":{\"default\":\"geometry.humanoid.custom\"}}".getBytes(StandardCharsets.UTF_8)) + "\"}");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for(String part : new String[] {chain, skin}) {
			byte[] bytes = part.getBytes(StandardCharsets.UTF_8);
			body.write(Binary.writeLInt(bytes.length));
			body.write(bytes);
		}
		LoginPacket login = new LoginPacket();
		login.setBuffer(Binary.appendBytes(Binary.writeInt(503), Binary.writeUnsignedVarInt(body.size()), body.toByteArray()));
		login.decode();
		sync(() -> {
			client.player = new Player(client, (long)clients, address);
			server.addPlayer(address, client.player);
			client.player.handleDataPacket(login);
			return null;
		});
		for(byte status : new byte[] {ResourcePackClientResponsePacket.STATUS_HAVE_ALL_PACKS, ResourcePackClientResponsePacket.STATUS_COMPLETED}) {
			ResourcePackClientResponsePacket response = new ResourcePackClientResponsePacket();
			response.responseStatus = status;
			response.packEntries = new ResourcePackClientResponsePacket.Entry[0];
			sync(() -> {
				client.player.handleDataPacket(response);
				return null;
			});
		}
		long end = System.currentTimeMillis() + 30000;
		while(!client.player.spawned && System.currentTimeMillis() < end) Thread.sleep(20);
		if(!client.player.spawned) throw new IllegalStateException(name + " did not join");
		int spot = clients;
		sync(() -> {
			Position spawn = server.getDefaultLevel().getSpawnLocation();
			client.player.teleport(new Location(spawn.getFloorX() + 12 * (spot % 20 - 10) + 0.5, 4, spawn.getFloorZ() + 12 * (spot / 20 * 2 - 1) + 0.5, 270, 0));
			return null;
		});
		return client;
	}

	/** Joins a player with the count that the skill's level needs, who chooses it with /skill and turns skills on. */
	public static Client joinWithSkill(String name, long count, int skill) throws Exception {
		Client client = join(name);
		SeichiSystemPlugin.main.count.put(name.toLowerCase(), count);
		command(client.player, "skill " + skill);
		command(client.player, "skill on");
		return client;
	}

	/** The player leaves; the host fires PlayerQuitEvent and saves the player's data. */
	public static void quit(Player player) throws Exception {
		sync(() -> {
			player.close("", "quit");
			return null;
		});
	}

	public static void command(Player player, String line) throws Exception {
		sync(() -> server.dispatchCommand(player, line));
	}

	/** Breaks a block as the player's client does; the host fires BlockBreakEvent. */
	public static void breakBlock(Player player, Vector3 vector) throws Exception {
		sync(() -> {
			Item item = player.getLevel().useBreakOn(vector, BlockFace.UP, player.getInventory().getItemInHand(), player, true);
			if(item != null) player.getInventory().setItemInHand(item);
			return null;
		});
	}

	public static void fill(Level level, int x1, int y1, int z1, int x2, int y2, int z2, int id) throws Exception {
		sync(() -> {
			for(int x = x1; x <= x2; x++) for(int y = y1; y <= y2; y++) for(int z = z1; z <= z2; z++) level.setBlock(new Vector3(x, y, z), Block.get(id), false, false);
			return null;
		});
	}

	private static String jwt(String payload) {
		Base64.Encoder base64 = Base64.getEncoder();
		return base64.encodeToString("{\"alg\":\"ES384\"}".getBytes(StandardCharsets.UTF_8)) + "."
				+ base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".sig";
	}

	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if(children != null) for(File child : children) delete(child);
		file.delete();
	}
}
