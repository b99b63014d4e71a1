// Stand-in for Vault's economy API, and the server's in-memory economy behind it: balances by player name.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

public class Economy {

	private final Map<String, Double> balances = new HashMap<>();

	public double getBalance(String playerName) {
		return balances.getOrDefault(playerName, 0.0);
	}

	public EconomyResponse depositPlayer(String playerName, double amount) {
		balances.put(playerName, getBalance(playerName) + amount);
		return new EconomyResponse(true);
	}

	/** Fails and takes nothing when the amount is above the balance. */
	public EconomyResponse withdrawPlayer(String playerName, double amount) {
		if (amount > getBalance(playerName)) {
			return new EconomyResponse(false);
		}
		balances.put(playerName, getBalance(playerName) - amount);
		return new EconomyResponse(true);
	}
}
