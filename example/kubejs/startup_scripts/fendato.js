// Adds a "Magic" category with a Fireball skill, and lets Epic Fight's roll count as the Evasion skill.
FendaToEvents.startup(event => {
    FendaTo.createCategory('fendato:magic')
        .name('Magic')
        .icon('minecraft:blaze_rod')
        .order(1)
        .register()

    FendaTo.createSkill('fendato:fireball')
        .name('Fireball')
        .comment('Fire no longer burns you.')
        .category('fendato:magic')
        .icon('minecraft:blaze_rod')
        .potionEffect('minecraft:fire_resistance', 0)
        .prerequisite('fendato:toughness')
        .position(0, 0)
        .register()

    FendaTo.mapSkill('epicfight:roll', 'fendato:evasion')
})
