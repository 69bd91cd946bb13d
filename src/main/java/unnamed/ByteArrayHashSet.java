/*
 * Stores distinct byte sequences in an open-addressing hash table with linear probing. Callers
 * pass a buffer, the number of leading bytes that form the key, and its hash. add returns the
 * stored array equal to those bytes, or stores a new one and doubles the power-of-two table when
 * size reaches half its length. find, contains and findProbe walk the same probe sequence. The
 * nested Cursor computes the 31-based hash over a byte range and is reused internally to rehash
 * entries.
 */
package unnamed;

public class ByteArrayHashSet {
   /**
    * Length is a power of two and occupancy stays below half, so every probe loop reaches a null
    * slot and stops.
    */
   private byte[][] table;
   private int size;
   private int mask;
   private int resizeThreshold;
   private Cursor cursor;

   public ByteArrayHashSet(int initialCapacity) {
      this.cursor = new Cursor(null, 0);
      // Rounds to a power of two at least double the capacity: 5 gives highestOneBit(9) = 8,
      // shifted to 16; 4 gives 4, shifted to 8; 0 shifts to 0 and allocate raises it to 2.
      int tableSize = Integer.highestOneBit(initialCapacity * 2 - 1) << 1;
      this.allocate(tableSize);
   }

   /**
    * Entries come out in slot order, not insertion order.
    */
   public byte[][] toArray() {
      byte[][] array = new byte[this.size][];
      int i = 0;
      for(byte[] entry : this.table) {
         if (entry != null) {
            array[i++] = entry;
         }
      }

      return array;
   }

   /**
    * The hash must equal Cursor's hash over the first length bytes, or an equal key may be missed
    * and stored twice. Equal keys share the one returned instance.
    */
   public byte[] add(byte[] key, int length, int hash) {
      int m = this.mask;
      int i = hash & m;
      byte[][] t = this.table;

      while(true) {
         while(true) {
            byte[] e = t[i];
            if (e == null) {
               // Keeps only the first length bytes; the caller's array itself is stored when it is
               // exactly that long.
               e = copyIfNeeded(key, length);
               ++this.size;
               // Reaching half the table doubles it, and the new entry is then placed by insert
               // because slot i refers to the old table.
               if (this.size == this.resizeThreshold) {
                  this.rehash();
                  this.insert(e, hash);
               } else {
                  t[i] = e;
               }

               return e;
            }

            // Stored entries have exact length, so matches requires equal length and then compares
            // byte by byte.
            if (matches(e, key, length)) {
               return e;
            }

            ++i;
            i &= m;
         }
      }
   }

   public boolean isEmpty() {
      return this.size == 0;
   }

   public boolean contains(byte[] key, int keyLength, int hash) {
      return this.find(key, keyLength, hash) != null;
   }

   public int size() {
      return this.size;
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append('[');
      for(byte[] b : this.table) {
         if (b != null) {
            if (sb.length() > 1) {
               sb.append(StringDecoder.decode("Z0JH"));
            }

            sb.append('"');
            sb.append(ByteCodec.encode(b));
            sb.append('"');
            sb.append('(');
            sb.append(this.findProbe(b));
            sb.append(')');
         }
      }

      sb.append(']');
      return sb.toString();
   }

   /**
    * Returns how many slots past its home slot an entry sits, or -1 if absent; only toString shows
    * it.
    */
   private int findProbe(byte[] key) {
      int hash = new Cursor(key, key.length).computeHash();
      int m = this.mask;
      int i = hash & m;
      int probe = 0;
      byte[][] t = this.table;

      while(true) {
         while(true) {
            byte[] e = t[i];
            if (e == null) {
               return -1;
            }

            if (matches(e, key, key.length)) {
               return probe;
            }

            ++i;
            i &= m;
            ++probe;
         }
      }
   }

   /**
    * Hashes are not stored, so each entry's hash is recomputed with the shared cursor.
    */
   private void rehash() {
      byte[][] oldTable = this.table;
      this.allocate(oldTable.length << 1);

      for(byte[] entry : oldTable) {
         if (entry != null) {
            this.cursor.reset(entry, entry.length);
            int hash = this.cursor.computeHash();
            this.insert(entry, hash);
         }
      }

   }

   /**
    * Does no equality check, so it is only for entries known to be absent from the table.
    */
   private void insert(byte[] entry, int hash) {
      int m = this.mask;
      int i = hash & m;
      byte[][] t = this.table;

      for(; t[i] != null; i &= m) {
         ++i;
      }

      t[i] = entry;
   }

   private byte[] find(byte[] key, int length, int hash) {
      int m = this.mask;
      int i = hash & m;
      byte[][] t = this.table;

      while(true) {
         while(true) {
            byte[] e = t[i];
            if (e == null) {
               return null;
            }

            if (matches(e, key, length)) {
               return e;
            }

            ++i;
            i &= m;
         }
      }
   }

   private static byte[] copyIfNeeded(byte[] raw, int length) {
      if (raw.length == length) {
         return raw;
      } else {
         byte[] copy = new byte[length];
         System.arraycopy(raw, 0, copy, 0, length);
         return copy;
      }
   }

   private static boolean matches(byte[] one, byte[] other, int length) {
      if (one.length == length && other.length >= length) {
         for(int i = 0; i < length; ++i) {
            if (one[i] != other[i]) {
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }

   private void allocate(int tableSize) {
      if (tableSize < 2) {
         tableSize = 2;
      }

      // For a table of 16: threshold 8 and mask 15.
      this.resizeThreshold = tableSize >> 1;
      this.mask = tableSize - 1;
      this.table = new byte[tableSize][];
   }

   public static class Cursor {
      private byte[] data;
      private int pos;
      private int limit;
      private int hash;

      public Cursor(byte[] data, int limit) {
         this.reset(data, limit);
      }

      public boolean hasRemaining() {
         return this.pos < this.limit;
      }

      public int getHash() {
         return this.hash;
      }

      public void reset(byte[] data, int limit) {
         this.data = data;
         this.limit = limit;
         this.pos = 0;
         this.hash = 0;
      }

      public int getPos() {
         return this.pos;
      }

      /**
       * Adds each remaining byte (signed) into the running hash from the current position; for
       * bytes {1, 2} from a reset cursor: 31 * 1 + 2 = 33.
       */
      public int computeHash() {
         while(this.pos < this.limit) {
            this.hash = 31 * this.hash + this.data[this.pos++];
         }

         return this.hash;
      }

      @Override
      public String toString() {
         StringBuilder sb = new StringBuilder();

         int i;
         for(i = 0; i < this.pos; ++i) {
            sb.append((char)this.data[i]);
         }

         // Marks where the bytes already consumed end and the remaining ones begin.
         sb.append(StringDecoder.decode("ZxJH"));

         for(i = this.pos; i < this.limit; ++i) {
            sb.append((char)this.data[i]);
         }

         return sb.toString();
      }

      /**
       * Hashes at least one byte, then stops at the limit or on a '/' byte, leaving pos on it.
       * From 0 over "ab/c" it hashes 'a' and 'b' and stops with pos 2, so the next call starts
       * with the slash.
       */
      public int hashUntilSlash() {
         int result;
         do {
            this.hash = 31 * this.hash + this.data[this.pos];
            result = this.hash;
         } while(++this.pos != this.limit && this.data[this.pos] != '/');

         return result;
      }
   }
}
