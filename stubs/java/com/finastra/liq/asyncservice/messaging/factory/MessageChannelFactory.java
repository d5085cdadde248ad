/*
 * Stand-in for LoanIQ's async message library (com.finastra.liq.asyncservice), written from this
 * project's callers. It is not the real library: its one message system, "file", keeps each queue as a
 * folder under async.messageServers and each message as a JSON file, so that another process can answer.
 */
package com.finastra.liq.asyncservice.messaging.factory;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.finastra.liq.asyncservice.messaging.IMessageReceiver;
import com.finastra.liq.asyncservice.messaging.IMessageSender;
import com.finastra.liq.asyncservice.model.ASyncAcknowledge;
import com.finastra.liq.asyncservice.model.ASyncResponse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

public class MessageChannelFactory {

    public static final String FILE_SYSTEM = "file";
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static IMessageSender getMessageSender(String messageSystem, String messageServers, String traceUrl) {
        Path root = checkSystem(messageSystem, messageServers);
        return (queueName, request) -> {
            Path queue = Files.createDirectories(root.resolve(queueName));
            String messageId = String.format("%020d-%s", System.currentTimeMillis(), UUID.randomUUID());
            Path written = Files.write(queue.resolve(messageId + ".tmp"), MAPPER.writeValueAsBytes(request));
            Files.move(written, queue.resolve(messageId + ".json"), StandardCopyOption.ATOMIC_MOVE);
            ASyncAcknowledge ack = new ASyncAcknowledge();
            ack.setQueueName(queueName);
            ack.setMessageId(messageId);
            return ack;
        };
    }

    public static IMessageReceiver getMessageReceiver(String messageSystem, String messageServers, String traceUrl) {
        Path root = checkSystem(messageSystem, messageServers);
        return (queueName, timeoutMillis) -> {
            long deadline = System.currentTimeMillis() + timeoutMillis;
            do {
                Optional<Path> taken = takeOldest(root.resolve(queueName));
                if (taken.isPresent()) {
                    try {
                        return MAPPER.readValue(taken.get().toFile(), ASyncResponse.class);
                    } finally {
                        Files.delete(taken.get());
                    }
                }
                Thread.sleep(Math.max(0, Math.min(200, deadline - System.currentTimeMillis())));
            } while (System.currentTimeMillis() < deadline);
            return null;
        };
    }

    private static Path checkSystem(String messageSystem, String messageServers) {
        if (!FILE_SYSTEM.equalsIgnoreCase(messageSystem)) {
            throw new IllegalArgumentException("Unknown message system " + messageSystem);
        }
        return Paths.get(messageServers);
    }

    /** Claims the oldest message of the queue by renaming it, so that no other receiver takes it too. */
    private static Optional<Path> takeOldest(Path queue) throws IOException {
        if (!Files.isDirectory(queue)) {
            return Optional.empty();
        }
        try (Stream<Path> messages = Files.list(queue)) {
            for (Path message : (Iterable<Path>) messages.filter(p -> p.toString().endsWith(".json")).sorted()::iterator) {
                Path claimed = message.resolveSibling(message.getFileName() + ".taken");
                try {
                    return Optional.of(Files.move(message, claimed, StandardCopyOption.ATOMIC_MOVE));
                } catch (IOException alreadyTaken) {
                    // another receiver claimed it first
                }
            }
        }
        return Optional.empty();
    }
}
