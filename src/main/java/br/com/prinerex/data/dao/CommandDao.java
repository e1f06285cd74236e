package br.com.prinerex.data.dao;

import br.com.prinerex.data.model.Command;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the commands kept in Realm. A command is pending until its status is "SENT"; the type is a
 * CommandType name.
 */
public class CommandDao {
    private static final CommandDao INSTANCE = new CommandDao();

    public static CommandDao getInstance() {
        return INSTANCE;
    }

    /** True when no command of the type is pending. */
    public boolean isCommandOk(String commandType) {
        return findPending(commandType, null).isEmpty();
    }

    /** True when no command of the type is pending for the device. */
    public boolean isCommandOk(String commandType, Long deviceId) {
        return findPending(commandType, deviceId).isEmpty();
    }

    public ArrayList<Long> findAllIdsByType(String commandType) {
        return ids(findPending(commandType, null));
    }

    public ArrayList<Long> findAllIdsByType(String commandType, Long deviceId) {
        return ids(findPending(commandType, deviceId));
    }

    /** How many commands of the type are pending. */
    public int findCommandsQuantityByType(String commandType) {
        return findPending(commandType, null).size();
    }

    /**
     * Command has no primary key, so a command stored again (with a new status) is one more row: the
     * last row of each id is the command's state.
     */
    private List<Command> findPending(String commandType, Long deviceId) {
        Map<Long, Command> latest = new HashMap<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmQuery<Command> query = realm.where(Command.class).equalTo("commandType", commandType);
            if (deviceId != null) {
                query.equalTo("deviceId", deviceId);
            }
            for (Command command : query.findAll()) {
                latest.put(command.getId(), command);
            }
        }
        List<Command> pending = new ArrayList<>();
        for (Command command : latest.values()) {
            if (!"SENT".equals(command.getStatus())) {
                pending.add(command);
            }
        }
        return pending;
    }

    private ArrayList<Long> ids(List<Command> commands) {
        ArrayList<Long> ids = new ArrayList<>();
        for (Command command : commands) {
            ids.add(command.getId());
        }
        return ids;
    }
}
