// Every player who logs in learns Fireball.
PlayerEvents.loggedIn(event => {
    FendaTo.of(event.player).unlock('fendato:fireball')
    const skill = FendaTo.getSkill('fendato:fireball')
    console.info(`${event.player.name.string} knows ${skill.name} (${skill.effectCount} effect, needs ${skill.prerequisites[0]})`)
})
