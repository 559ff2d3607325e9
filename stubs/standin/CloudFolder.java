package standin;

import java.io.File;

/**
 * Stand-in helper, not part of any outside library: the folder of this machine that stands for
 * the cloud project. The system property {@value #PROPERTY} chooses it (default
 * {@code <java.io.tmpdir>/tambo-cloud}); Storage keeps its bucket in {@code storage/} under it,
 * Firestore its collections in {@code firestore/}, and the sync server stand-in answers from
 * {@code storage/}.
 */
public final class CloudFolder {
    public static final String PROPERTY = "tambo.cloud.dir";

    private CloudFolder() {
    }

    public static File root() {
        return new File(System.getProperty(PROPERTY,
                new File(System.getProperty("java.io.tmpdir"), "tambo-cloud").getPath()));
    }

    public static File storage() {
        return new File(root(), "storage");
    }

    public static File firestore() {
        return new File(root(), "firestore");
    }
}
