// Stands in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database, not served):
// one local tree of values in memory (see Repo), reached through references under paths. The tree starts
// from firebase/database.json in the local server's seed folder (app.server.seed, default stubs/server/seed),
// where "{base}" stands for the app's server address (app.server.url).
package com.google.firebase.database;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final Repo repo = new Repo();

    private FirebaseDatabase() {
        Path seed = Paths.get(System.getProperty("app.server.seed", "stubs/server/seed"), "firebase", "database.json");
        if (!Files.exists(seed)) return;
        try {
            String tree = new String(Files.readAllBytes(seed), UTF_8)
                    .replace("{base}", System.getProperty("app.server.url", "http://localhost:8089/"));
            repo.set("", Mapper.serialize(new Gson().fromJson(tree, Map.class)));
        } catch (IOException e) {
            throw new DatabaseException("Failed to read " + seed, e);
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(repo, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(repo, Repo.normalize(path));
    }
}
