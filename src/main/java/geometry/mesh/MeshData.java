/*
 * Plain data holder for mesh geometry: a flat vertex float array plus a list of Chunk records,
 * each with its own UVs, normals and index range. Chunks compare and hash by id alone, and copy()
 * gives a shallow clone.
 */
package geometry.mesh;

import java.util.List;
import java.util.Objects;

public class MeshData {
    public int vertexCount;
    public float[] vertices;
    public List<Chunk> chunks;
    public int chunkSize;
    public int indexCount;
    public int stride;
    public int offset;
    public int flags;

    public static class Chunk implements Cloneable {
        public float[] uvs;
        public String name;
        public float[] normals;
        public int count;
        public int startIndex;
        public int endIndex;
        public int level;
        public int layer;
        public int material;
        public int group;
        public int mode;
        public int weight;
        public int enabled;
        public String tag;
        public int type;
        public int hint;
        public long id;
        public int index;
        public int rank;
        public int size;
        public String label;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            Chunk chunk = (Chunk) obj;
            // Only id is compared, so two chunks with different contents but the same id are equal
            // and collide as set members or map keys.
            return id == chunk.id;
        }

        @Override
        public int hashCode() {
            // Hashes the boxed id, which matches equals comparing id only.
            return Objects.hashCode(id);
        }

        /**
         * The copy is shallow: it shares the uvs and normals arrays with the original, so changing
         * an element in one changes it in both.
         */
        public Chunk copy() throws CloneNotSupportedException {
            return (Chunk) this.clone();
        }
    }
}
