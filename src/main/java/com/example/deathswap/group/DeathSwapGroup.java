/*
 * Holds one DeathSwap group's state: its name, owner, member and spectator UUID sets, swap and
 * warning intervals in seconds, a lifecycle status and the game object currently attached. The
 * constructor puts the owner in the member set, and removing the owner hands ownership to some
 * other member if one is left. Callers read members through a read-only view but get the spectator
 * set itself.
 */
package com.example.deathswap.group;

import com.example.deathswap.game.DeathSwapGame;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Represents a single multiplayer DeathSwap game session group.
 */
public class DeathSwapGroup {

    private final String name;
    private UUID owner;
    /**
     * The owner is added at construction, so a fresh group has one member.
     */
    private final Set<UUID> members; // Includes owner
    private final Set<UUID> spectators;
    
    private int swapTime; // Seconds between swaps
    private int warningTime; // Seconds of warning before swap
    
    private Status status;
    
    public enum Status {
        IDLE,       // Group created, not started
        PREPARING,
        ACTIVE      // Currently running swaps
    }

    private DeathSwapGame activeGame;

    /**
     * Times given here are stored as passed; the 10 and 5 second floors apply only through the
     * setters. Every new group starts IDLE.
     */
    public DeathSwapGroup(String name, UUID owner, int swapTime, int warningTime) {
        this.name = name;
        this.owner = owner;
        this.members = new HashSet<>();
        this.spectators = new HashSet<>();
        this.members.add(owner);
        this.swapTime = swapTime;
        this.warningTime = warningTime;
        this.status = Status.IDLE;
    }

    // Getters & Setters
    public String getName() {
        return name;
    }

    public UUID getOwner() {
        return owner;
    }

    public void setOwner(UUID owner) {
        this.owner = owner;
    }

    public Set<UUID> getMembers() {
        // Read-only view of the live set, so later joins and leaves show through it, but changes
        // must go through addMember or removeMember.
        return Collections.unmodifiableSet(members);
    }

    public boolean addMember(UUID uuid) {
        return members.add(uuid);
    }

    public boolean removeMember(UUID uuid) {
        // A leaving player also stops spectating, even when they were not a member.
        spectators.remove(uuid);
        boolean removed = members.remove(uuid);
        // If the owner was the last member, the set is now empty and owner keeps the departed
        // UUID.
        if (removed && owner.equals(uuid) && !members.isEmpty()) {
            // Transfer ownership to an arbitrary remaining member
            owner = members.iterator().next();
        }
        return removed;
    }

    public boolean isMember(UUID uuid) {
        return members.contains(uuid);
    }
    
    public Set<UUID> getSpectators() {
        // Returns the backing set itself, so changes made through it affect this group.
        return spectators;
    }
    
    public void addSpectator(UUID uuid) {
        spectators.add(uuid);
    }
    
    public void removeSpectator(UUID uuid) {
        spectators.remove(uuid);
    }
    
    public boolean isSpectator(UUID uuid) {
        return spectators.contains(uuid);
    }

    public int getSwapTime() {
        return swapTime;
    }

    public void setSwapTime(int swapTime) {
        // Example: setSwapTime(3) stores 10, setSwapTime(90) stores 90.
        this.swapTime = Math.max(10, swapTime); // Minimum 10 seconds
    }

    public int getWarningTime() {
        return warningTime;
    }

    public void setWarningTime(int warningTime) {
        this.warningTime = Math.max(5, warningTime);
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public DeathSwapGame getActiveGame() {
        return activeGame;
    }

    public void setActiveGame(DeathSwapGame activeGame) {
        this.activeGame = activeGame;
    }

    public boolean isGameRunning() {
        // PREPARING counts as running, so setup is treated like play.
        return status == Status.PREPARING || status == Status.ACTIVE;
    }
    
    /**
     * Gets the formatted string representation of the swap time.
     * E.g. "05:00" or "00:30".
     */
    public String getFormattedTime() {
        // Example: swapTime 330 gives 5 minutes and 30 seconds, formatted as "05:30"; 6000 or more
        // gives three-digit minutes such as "100:00".
        int mins = swapTime / 60;
        int secs = swapTime % 60;
        return String.format("%02d:%02d", mins, secs);
    }
}
