/*
 * Keeps one socket session to the game server. connect opens it and starts this object as a reader
 * thread, which cuts the incoming stream into code/length packets and stores them in
 * pendingPackets. An inner writer thread writes the outgoing packets queued by send. A packet's
 * marker carries its state: -3 when received and not yet consumed, -2 when ready to write, 0 once
 * written. connectAsync runs connect on a helper thread, and disconnect stops both loops and
 * closes the streams and the socket.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

public final class NetworkClient implements Runnable {
   private static NetworkClient instance;
   /**
    * Appended by the reader thread and consumed through takeResponse and removePacket.
    */
   private final Vector pendingPackets = new Vector();
   private PacketWriter packetWriter;
   private ConnectThread packetReader;
   private SocketConnection socket;
   /**
    * The last packet handed to send; cancel queues it again.
    */
   private EncodedMessage currentPacket = null;
   public boolean connected = false;
   private boolean running = false;
   private InputStream input;
   private OutputStream output;

   private NetworkClient() {
   }

   /**
    * Returns the first packet still marked -3, decoded, but leaves it in the list, so repeated
    * calls yield the same packet until removePacket drops it. An exception during decode gives
    * null.
    */
   public final synchronized EncodedMessage takeResponse() {
      try {
         for(int i = 0; i < this.pendingPackets.size(); ++i) {
            EncodedMessage packet;
            if((packet = (EncodedMessage)this.pendingPackets.elementAt(i)) != null && packet.marker == -3) {
               packet.decode();
               return packet;
            }
         }
      } catch (Exception e) {
         ;
      }

      return null;
   }

   public final synchronized void clearPackets() {
      this.pendingPackets.removeAllElements();
   }

   /**
    * With markRest, every remaining packet is re-marked -3 so takeResponse can return it again.
    */
   public final synchronized void removePacket(EncodedMessage packet, boolean markRest) {
      this.pendingPackets.removeElement(packet);
      int i = 0;

      try {
         while(i < this.pendingPackets.size() && markRest) {
            EncodedMessage other;
            if((other = (EncodedMessage)this.pendingPackets.elementAt(i)) != null) {
               other.marker = -3;
            }

            ++i;
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Marks the last sent packet -2 and queues it again; the writer writes only packets marked -2.
    */
   public final void cancel() {
      if(currentPacket != null) {
         currentPacket.marker = -2;
      }

      this.send(currentPacket);
   }

   /**
    * When not connected, prompt 7 is shown and the packet is dropped. Otherwise it is queued only
    * once the reader thread has created the writer in run.
    */
   public final synchronized void send(EncodedMessage packet) {
      if(!this.connected) {
         GameController.getInstance().messageBox.showPrompt(7);
      } else if(this.packetWriter != null && packet != null) {
         this.currentPacket = packet;
         this.packetWriter.send(packet);
      }

   }

   /**
    * Blocks while the socket opens. connecting stays true only for the duration of the open call.
    */
   public final void connect() {
      try {
         GameController.connecting = true;
         this.socket = (SocketConnection)Connector.open("socket://game.example:9201");

         try {
            // Option 2 is SocketConnection.KEEPALIVE, turned on; a failure to set it is ignored.
            this.socket.setSocketOption((byte)2, 1);
         } catch (IOException e) {
            ;
         }

         GameController.connecting = false;
         this.pendingPackets.removeAllElements();
         Thread reader = new Thread(this);
         this.running = true;
         reader.start();
         // The pause gives the reader thread time to open its streams. If it has already failed,
         // disconnect has cleared running and connected stays false.
         Utils.sleep(300L);
         this.connected = this.running;
      } catch (Exception e) {
         GameController.connecting = false;
         // Any failure becomes a RuntimeException carrying a message for the user, which
         // ConnectThread reports.
         throw new RuntimeException("Не удалось установить соединение с сервером. Проверьте настройки телефона для подключения к интернету.\nУбедитесь, что настроена точка доступа Internet-GPRSДля получения настроек для абонентов МТС отправьте сообщение \"Internet\" на номер 1234. Сообщение бесплатно.\nАбоненты Билайн и Мегафон обратитесь к оператору.");
      }
   }

   public final void run() {
      try {
         this.output = ((OutputConnection)this.socket).openOutputStream();
         this.input = ((InputConnection)this.socket).openInputStream();
         // PacketWriter starts its own thread in its constructor.
         this.packetWriter = new PacketWriter();
         this.packetReader = new ConnectThread();
      } catch (IOException e) {
         this.disconnect();
      }

      while(this.running) {
         try {
            // each packet starts with a short code and a short payload length
            byte[] header = new byte[4];
            // read may return fewer bytes than asked for, so the loop repeats until all 4 header
            // bytes have arrived.
            for(int got = 0, n; got < 4; got += n) {
               if((n = this.input.read(header, got, 4 - got)) == -1) {
                  this.disconnect();
                  return;
               }
            }

            short code = Utils.readShort(header, 0);
            short length = Utils.readShort(header, 2);
            // Lengths read as a short go negative above 32767; such a header ends the session.
            if(length < 0) {
               this.disconnect();
               return;
            }

            byte[] payload = new byte[length];

            int value;
            for(int i = 0; i < length; ++i) {
               if((value = this.input.read()) == -1) {
                  this.disconnect();
                  return;
               }

               payload[i] = (byte)value;
            }

            EncodedMessage packet;
            (packet = new EncodedMessage()).code = code;
            packet.marker = -3;
            packet.bytes = payload;
            // Packets with code 0 are still read in full so framing stays aligned, but they are
            // not kept.
            if(packet.code != 0) {
               this.pendingPackets.addElement(packet);
            }
         } catch (InterruptedIOException e) {
            // disconnect clears running, so the loop ends after this pass.
            this.disconnect();
         } catch (IOException e) {
            this.disconnect();
            return;
         }

      }

   }

   /**
    * Flags are cleared first so the reader loop stops. Keepalive is turned off, the writer is shut
    * down, then the streams and socket are closed; any exception is swallowed.
    */
   public final synchronized void disconnect() {
      this.running = false;
      this.connected = false;

      try {
         if(this.socket != null) {
            try {
               this.socket.setSocketOption((byte)2, 0);
            } catch (IOException e) {
               ;
            }
         }

         if(this.packetWriter != null) {
            this.packetWriter.shutdown();
         }

         if(this.input != null) {
            this.input.close();
         }

         if(this.output != null) {
            this.output.close();
         }

         if(this.socket != null) {
            this.socket.close();
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Returns true once the helper thread has started, before connect finishes; false only if
    * starting the thread threw.
    */
   public final synchronized boolean connectAsync() {
      try {
         (this.packetReader = new ConnectThread()).start();
         return true;
      } catch (Exception e) {
         Exception failure = e;
         Utils.reportError(e);
         return false;
      }
   }

   public static synchronized NetworkClient getInstance() {
      if(instance == null) {
         instance = new NetworkClient();
      }

      return instance;
   }

   /**
    * Static accessor through which PacketWriter reaches the client's output stream.
    */
   static OutputStream getOutputStream(NetworkClient client) {
      return client.output;
   }

   private final class PacketWriter extends Thread {
      private boolean active;
      private final Vector queue;
      private final NetworkClient owner;

      PacketWriter() {
         this.owner = NetworkClient.this;
         this.queue = new Vector();
         this.active = true;
         this.start();
      }

      /**
       * notify wakes the run loop, which is blocked in wait.
       */
      public final synchronized void send(EncodedMessage packet) {
         this.queue.addElement(packet);
         this.notify();
      }

      public final void run() {
         // The writer's lock is left before disconnect takes the client's: a sender holds the
         // client's lock while it waits for the writer's.
         try {
            synchronized (this) {
               while (active) {
                  // Written packets stay in the queue; setting their marker to 0 keeps them from
                  // being written again on the next wake.
                  for (int i = 0; i < queue.size(); i++) {
                     EncodedMessage packet = (EncodedMessage) queue.elementAt(i);
                     if (packet.marker == -2) {
                        getOutputStream(owner).write(packet.bytes);
                        getOutputStream(owner).flush();
                        packet.marker = 0;
                     }
                  }
                  // wait releases the writer's lock until send or shutdown calls notify.
                  wait();
               }
            }
         } catch (Exception e) {
            // A write failure or an interrupt ends the writer and the whole session.
            owner.disconnect();
         }
      }


      /**
       * Clears the flag and the queue, then wakes the loop so it sees active is false and exits.
       */
      public final synchronized void shutdown() {
         this.active = false;
         this.queue.removeAllElements();
         this.notify();
      }
   }

   private final class ConnectThread extends Thread {
      private final NetworkClient owner;

      ConnectThread() {
         this.owner = NetworkClient.this;
      }

      /**
       * Runs connect off the caller's thread and reports its failure instead of letting it end the
       * thread.
       */
      public final synchronized void run() {
         try {
            this.owner.connect();
         } catch (RuntimeException e) {
            Utils.reportError(e);
         }
      }
   }
}
