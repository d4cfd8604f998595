// Stand-in for Mojang's brigadier Suggestions: the offered completions.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> getList) {}
